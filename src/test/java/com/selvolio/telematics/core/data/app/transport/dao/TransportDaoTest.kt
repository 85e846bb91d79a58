/*
 * Tests the transport DAO against an in-memory Room database, feeding it transports built from
 * backend-style JSON through the app's own factory. JUnit makes a new instance for each test
 * method, so each test gets its own database from the field initialisers, and the database is
 * closed after the test. The first test runs two syncs of one transport. It checks that the second
 * sync replaces server fields but keeps the driver's note and task start, and drops places the
 * payload no longer has. The second test covers ordering across transports of one monitored
 * object, the day window, place updates and housekeeping.
 */
package com.selvolio.telematics.core.data.app.transport.dao

import androidx.room.Room
import com.google.gson.Gson
import com.selvolio.telematics.AppRun
import com.selvolio.telematics.core.data.api.transport.ApiTransport
import com.selvolio.telematics.core.data.app.transport.factory.AppTransportFactory
import com.selvolio.telematics.core.data.app.transport.model.Transport
import com.selvolio.telematics.data.db.AppDispatcherDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The given TransportDao_Impl against the Room-generated database on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner::class)
class TransportDaoTest {
    /**
     * In-memory, so nothing carries over between tests. Main-thread queries let the tests call the
     * blocking DAO methods directly.
     */
    private val db = Room.inMemoryDatabaseBuilder(AppRun.app, AppDispatcherDatabase::class.java).allowMainThreadQueries().build()
    private val dao = db.transportDao()

    /**
     * Closing after each test releases the database built for that instance.
     */
    @After
    fun close() = db.close()

    /** A transport as the backend sends it, through the app's factory. */
    private fun transport(id: String, state: String, firstRta: String, lastRta: String, places: String): Transport =
        AppTransportFactory.createTransport(Gson().fromJson("""{"id":"$id","name":"Route $id","state":"$state",
            "firstRta":"$firstRta","lastRta":"$lastRta","places":[$places],
            "monitoredObjects":[{"monitoredObjectId":501,"startTime":"2024-03-01T06:00:00.000Z","primary":true}]}""", ApiTransport::class.java))

    /**
     * A null rta leaves the key out of the JSON, so the place has no rta at all. With no tasks the
     * array is empty, as for p3.
     */
    private fun place(id: String, rta: String?, vararg tasks: String) =
        """{"id":"$id","name":"Place $id",${rta?.let { "\"rta\":\"$it\"," } ?: ""}"tasks":[${tasks.joinToString(",")}]}"""

    /**
     * A null note leaves driverNote out of the JSON, so the sync carries no note for the task.
     */
    private fun task(id: String, description: String, note: String? = null) =
        """{"id":"$id","type":"unload","description":"$description"${note?.let { ",\"driverNote\":\"$it\"" } ?: ""}}"""

    @Test
    fun syncKeepsTheDriversWorkAndDropsRemovedPlaces() {
        // p1 has the later rta (10:00) and one task, p2 the earlier one (08:00), and p3 has
        // neither rta nor tasks.
        val first = transport("t1", "active", "2024-03-01T08:00:00.000Z", "2024-03-01T10:00:00.000Z",
            place("p1", "2024-03-01T10:00:00.000Z", task("k1", "Unload 4 pallets")) + "," +
                place("p2", "2024-03-01T08:00:00.000Z", task("k2", "Load")) + "," + place("p3", null))
        // The result is keyed by transport id. For t1 it is true on this first upsert and false on
        // the repeat upsert below.
        assertEquals(true, dao.upsertTransportPlaces(listOf(first), false)["t1"])
        // The driver works on the device
        dao.updateDriverNote("k1", "t1", "p1", "Gate 3")
        // Setting a start time puts k1 in progress, which getTransportTasksInProgress reports
        // further down.
        dao.updateStartTaskActivity("k1", "t1", "p1", "2024-03-01T10:05:00.000Z")

        // The next sync: p2 is gone, k1's description changed and it carries no note
        val second = transport("t1", "active", "2024-03-01T08:00:00.000Z", "2024-03-01T10:00:00.000Z",
            place("p1", "2024-03-01T10:00:00.000Z", task("k1", "Unload 5 pallets")) + "," + place("p3", null))
        // Same transport id, so this upsert updates t1 rather than adding a second transport.
        assertEquals(false, dao.upsertTransportPlaces(listOf(second), false)["t1"])

        val places = dao.getTransportPlacesWithTasks("t1")
        // p2 is gone with the sync. p3 is still in the payload but is not returned here; it has no
        // rta and no tasks.
        assertEquals(listOf("p1"), places.map { it.transportPlace.id })
        val k1 = places[0].tasks!!.single()
        assertEquals("Unload 5 pallets", k1.description)
        // The note written on the device survives even though the new payload has no driverNote
        // for k1.
        assertEquals("Gate 3", k1.driverNote)
        // Each place comes back with its transport joined in, so the name set by the factory is
        // readable from the place.
        assertEquals("Route t1", places[0].transport?.name)
        // The tasks of the dropped place p2 are removed along with it.
        assertTrue(dao.getTransportTasks("t1", "p2").isEmpty())
        // The start time set before the second sync still stands, so k1 is still in progress.
        assertEquals(listOf("k1"), dao.getTransportTasksInProgress("t1").map { it.id })
        // An end time takes the task out of the in-progress list.
        dao.updateEndTaskActivity("k1", "t1", "p1", "2024-03-01T10:30:00.000Z")
        assertTrue(dao.getTransportTasksInProgress("t1").isEmpty())
    }

    /**
     * All three transports share monitored object 501, which the transport helper gives every
     * transport.
     */
    @Test
    fun vehiclePlacesInOrderAndHousekeeping() {
        // Three transports in one call: t2 is active on 03-02, t3 is finished on 03-01, and t4 is
        // rejected on 03-01.
        dao.upsertTransportPlaces(listOf(
            transport("t2", "active", "2024-03-02T07:00:00.000Z", "2024-03-02T12:00:00.000Z",
                place("a2", "2024-03-02T12:00:00.000Z", task("x1", "Unload")) + "," + place("a1", "2024-03-02T07:00:00.000Z")),
            transport("t3", "finished", "2024-03-01T07:00:00.000Z", "2024-03-01T09:00:00.000Z", place("b1", "2024-03-01T09:00:00.000Z")),
            transport("t4", "rejected", "2024-03-01T05:00:00.000Z", "2024-03-01T06:00:00.000Z", place("c1", "2024-03-01T06:00:00.000Z")),
        ), true)

        // The empty observer keeps the LiveData active so its query runs. waitFor polls until a
        // value arrives.
        val live = dao.observeTransportPlaces(501)
        live.observeForever { }
        // Ordered by rta across transports: b1 (03-01 09:00), a1 (03-02 07:00), a2 (03-02 12:00).
        // c1 of the rejected t4 is left out, but b1 of the finished t3 is kept.
        assertEquals(listOf("b1", "a1", "a2"), AppRun.waitFor { live.value }.map { it.transportPlace.id })
        // The day window drops b1 from 03-01, so only t2's two places remain.
        val day = dao.observeTransportPlacesInDay(501, "2024-03-02T00:00:00.000Z", "2024-03-02T23:59:59.999Z")
        day.observeForever { }
        assertEquals(listOf("a1", "a2"), AppRun.waitFor { day.value }.map { it.transportPlace.id })

        // a2's rta is exactly the limit and is not returned. a1 at 07:00 is the place returned.
        assertEquals("a1", dao.getTransportPlaceBeforeTime("t2", "2024-03-02T12:00:00.000Z")?.id)
        dao.updatePlaceAta("t2", "a2", "2024-03-02T11:58:00.000Z")
        dao.updatePlaceResolvedByDriverAt("t2", "a2", "2024-03-02T12:10:00.000Z")
        // The place comes back with its tasks, so x1 is readable together with the updated ata and
        // resolved time.
        val a2 = dao.getTransportPlaceWithTask("t2", "a2")!!
        assertEquals("2024-03-02T11:58:00.000Z", a2.transportPlace.ata)
        assertEquals("2024-03-02T12:10:00.000Z", a2.transportPlace.resolvedByDriverAt)
        assertEquals(listOf("x1"), a2.tasks!!.map { it.id })

        // Housekeeping drops finished and rejected transports that ended before the limit, with their places
        dao.clear("2024-03-02T00:00:00.000Z")
        assertTrue(dao.getTransportPlaceById("t3").isEmpty())
        assertNull(dao.getTransportPlaceWithTask("t4", "c1"))
        assertEquals(2, dao.getTransportPlaceById("t2").size)
        // clearAll removes the active t2 as well, which clear with a time limit kept.
        dao.clearAll()
        assertTrue(dao.getTransportPlaceById("t2").isEmpty())
    }
}
