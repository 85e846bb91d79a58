/*
 * Tests read queries that join the messenger, user, sync and login-history tables, run against an
 * in-memory Room database. Before each test, setup seeds users, channels and messages through the
 * other DAOs of the same database. Each test then reads the joined rows through the wrapper DAO.
 * Paged queries return DataSource factories, which the local `all` helper turns into plain lists.
 * The seed data is chosen so that deleted users, senders with no user row and unseen messages each
 * change a result.
 */
package com.selvolio.telematics.core.data.app.wrapper.dao

import androidx.paging.DataSource
import androidx.room.Room
import androidx.room.paging.LimitOffsetDataSource
import com.google.gson.Gson
import com.selvolio.telematics.AppRun
import com.selvolio.telematics.core.data.api.messenger.ApiMessengerChannel
import com.selvolio.telematics.core.data.api.messenger.ApiMessengerMessage
import com.selvolio.telematics.core.data.app.loginhistory.DriverLoginHistory
import com.selvolio.telematics.core.data.app.messenger.factory.AppMessengerFactory
import com.selvolio.telematics.core.data.app.sync.model.SyncMonitoredObject
import com.selvolio.telematics.core.data.app.sync.model.SyncUser
import com.selvolio.telematics.core.data.app.user.model.User
import com.selvolio.telematics.data.db.AppDispatcherDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The given WrapperDao_Impl: reads that join messenger, user, sync and login-history tables. */
@RunWith(RobolectricTestRunner::class)
class WrapperDaoTest {
    private val db = Room.inMemoryDatabaseBuilder(AppRun.app, AppDispatcherDatabase::class.java).allowMainThreadQueries().build()
    private val dao = db.wrapperDao()
    private val gson = Gson()

    /**
     * The cast relies on the factory creating Room's LimitOffsetDataSource. loadRange(0, 50) then
     * reads the first 50 rows synchronously, which covers every row the tests seed.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> DataSource.Factory<Int, T>.all(): List<T> = (create() as LimitOffsetDataSource<T>).loadRange(0, 50)

    /**
     * The group name lets queries tell a dispatcher from a driver, and the deleted flag lets them
     * leave a user out.
     */
    private fun user(id: Long, sso: String, name: String, group: String, deleted: Boolean = false) = gson.fromJson(
        """{"id":$id,"sso_id":"$sso","name":"$name","surname":"Novak","deleted":$deleted,"groups":[{"id":1,"client_id":7,"label":"$group","name":"$group"}]}""",
        User::class.java)

    /**
     * users is a raw JSON fragment of quoted sso ids, pasted straight into the array.
     */
    private fun channel(id: String, creator: String, users: String, newCount: Int) = AppMessengerFactory.createMessengerChannel(gson.fromJson(
        """{"id":"$id","title":"T $id","created":"2024-03-01T08:00:00.000Z","creator":"$creator","users":[$users],"newMsgCount":$newCount}""",
        ApiMessengerChannel::class.java))

    /**
     * seenBy adds one seen entry dated when the message was created. With null the seen array
     * stays empty.
     */
    private fun message(id: String, channel: String, sender: String, created: String, seenBy: String? = null) =
        AppMessengerFactory.createMessengerMessage(gson.fromJson("""{"id":"$id","channel":"$channel","sender":"$sender","text":"Text $id",
            "created":"$created","seen":[${seenBy?.let { "{\"user\":\"$it\",\"date\":\"$created\"}" } ?: ""}]}""", ApiMessengerMessage::class.java))

    @Before
    fun data() {
        // Dana (sso-d) is the dispatcher. Adam (sso-a) is a driver, and Boris (sso-b) is a driver
        // marked deleted.
        db.userDao().insertAll(listOf(user(1, "sso-d", "Dana", "dispatcher"), user(2, "sso-a", "Adam", "driver"),
            user(3, "sso-b", "Boris", "driver", deleted = true)))
        // c1 is created by Adam, c2 by the deleted Boris, and c3 by sso-x, which has no user row.
        db.messageDao().insertChannels(listOf(channel("c1", "sso-a", "\"sso-a\",\"sso-d\"", 2),
            channel("c2", "sso-b", "\"sso-b\",\"sso-d\"", 1), channel("c3", "sso-x", "\"sso-x\",\"sso-d\"", 0)))
        // m1 from Adam is seen by sso-d. m2 is sent by sso-d itself. m3 is in c3 from sso-x.
        db.messageDao().insertMessagesWithSeen(message("m1", "c1", "sso-a", "2024-03-01T10:00:00.000Z", seenBy = "sso-d"),
            message("m2", "c1", "sso-d", "2024-03-01T11:00:00.000Z"), message("m3", "c3", "sso-x", "2024-03-01T12:00:00.000Z"))
    }

    @After
    fun close() = db.close()

    @Test
    fun messagesPageWithSeenAndSender() {
        // With 1 as the second argument the page is newest first: m2 at 11:00 before m1 at 10:00.
        // With 0, below, it is oldest first.
        val newestFirst = dao.getMessagesPaged(arrayOf("c1"), 1).all()
        assertEquals(listOf("m2", "m1"), newestFirst.map { it.message.id() })
        val m1 = newestFirst[1]
        // The sender is joined to the user table by sso id, so m1 from sso-a carries Adam.
        assertEquals("Adam", m1.user?.name)
        assertTrue(m1.isSeenByUser("sso-d"))
        assertFalse(newestFirst[0].isSeenByUser("sso-d"))
        assertEquals(listOf("m1", "m2"), dao.getMessagesPaged(arrayOf("c1"), 0).all().map { it.message.id })
        // m1 is exactly at the 10:00 start and is left out. m2 (11:00, c1) and m3 (12:00, c3)
        // follow in ascending order across both channels.
        assertEquals(listOf("m2", "m3"), dao.getMessagesPagedByFrom(arrayOf("c1", "c3"), "2024-03-01T10:00:00.000Z", 0).all().map { it.message.id })
    }

    @Test
    fun unreadDriverChannelsOfTheDispatcher() {
        // The dispatcher's sso id is passed wrapped in %, as for a LIKE match against a channel's
        // users.
        val unread = dao.observeDispatcherUnreadMessagesCount("%sso-d%")
        unread.observeForever { }
        // c2's driver is deleted and c3's creator is no driver: only c1 counts
        assertEquals(1, AppRun.waitFor { unread.value })
        // Only c1's creator is a live user with the driver group, so one row comes back, with its
        // channel joined.
        val drivers = dao.getDriverChannelPaged().all()
        assertEquals(listOf("sso-a"), drivers.map { it.user.ssoId })
        assertEquals("c1", drivers[0].channel?.id)
    }

    @Test
    fun syncDriversAndVehiclesByLastLogin() {
        // Ids 1 to 3 follow the list order. normalizedName is the lowercase name.
        listOf("Adam" to "sso-1", "Bob" to "sso-2", "Cyril" to "sso-3").forEachIndexed { i, (name, sso) ->
            db.syncDeviceDao().insertUser(SyncUser().apply { id = i + 1L; this.name = name; ssoId = sso; normalizedName = name.lowercase() })
        }
        // Vehicle 10 is 1AB 2345 and vehicle 11 is 2CD 6789.
        db.syncDeviceDao().insertAllMonitoredObjects(listOf(10L to "1AB 2345", 11L to "2CD 6789").map { (moId, rn) ->
            SyncMonitoredObject().apply { id = moId; registrationNumber = rn } })
        // Only Cyril (sso-3) and vehicle 11 have a login record.
        db.driverLoginHistoryDao().insert(DriverLoginHistory().apply { ssoId = "sso-3"; monitoredObjectId = 11; lastLogin = "2024-03-01T10:00:00.000Z" })

        // Cyril comes first because he has a login; Adam and Bob, who have none, follow.
        assertEquals(listOf("Cyril", "Adam", "Bob"), dao.getSyncDriversPagedByLoginHistory().all().map { it.name })
        // The pattern matches only Bob among the three sync users.
        assertEquals(listOf("Bob"), dao.searchSyncDriversPagedByLoginHistory("%bo%").all().map { it.name })
        // Vehicle 11, which has a login, comes before 10.
        assertEquals(listOf(11L, 10L), dao.getSyncMonitoredObjectsPagedByLoginHistory().all().map { it.id })
        // %AB% matches 1AB 2345 only, so just vehicle 10 is found.
        assertEquals(listOf(10L), dao.searchSyncMonitoredObjectsByLoginHistory("%AB%").all().map { it.id })
    }
}
