/*
 * Room DAO over three tables: transport, transport_place (keyed by transport_id) and
 * transport_task (keyed by transport_id plus transport_place_id). All time columns such as rta are
 * text and are compared as text, so ranges and ordering follow time only if every value uses one
 * sortable format. upsertTransportPlaces brings incoming transports into these tables inside one
 * transaction. It either rewrites every child row or reconciles places and tasks by id. clear and
 * clearAll delete tasks, then places, then transports.
 */
package com.selvolio.telematics.core.data.app.transport.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.selvolio.telematics.core.data.app.general.Payload
import com.selvolio.telematics.core.data.app.transport.model.Transport
import com.selvolio.telematics.core.data.app.transport.model.TransportPlace
import com.selvolio.telematics.core.data.app.transport.model.TransportPlaceTask
import com.selvolio.telematics.core.data.app.transport.model.TransportPlaceWithTask

@Dao
interface TransportDao {
    /**
     * REPLACE overwrites the whole stored row when the key already exists, so re-inserting keeps
     * none of the old column values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTransport(transport: Transport)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTransportPlace(transportPlace: TransportPlace)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTransportPlaceTask(transportPlaceTask: TransportPlaceTask)

    /**
     * Only rejected or finished transports qualify; the text comparison on last_rta makes the
     * cut-off inclusive.
     */
    @Query("SELECT * FROM transport WHERE last_rta <= :lastRta AND state IN ('rejected','finished')")
    fun getTransportsByRta(lastRta: String): List<Transport>

    @Query("DELETE FROM transport WHERE id = :transportId")
    fun clearTransport(transportId: String)

    /**
     * Places with a null or empty rta are dropped, so the rta ordering only sees real values.
     */
    @Query("SELECT * FROM transport_place WHERE transport_id = :transportId AND rta IS NOT NULL AND rta != '' ORDER BY rta")
    fun getTransportPlacesWithTasks(transportId: String): List<TransportPlaceWithTask>

    /**
     * The LiveData re-emits when the queried tables change. Because WHERE filters on transport
     * columns, places without a matching transport drop out despite the LEFT JOIN. A null
     * monitoredObjectId matches nothing, since SQL equality with NULL is never true. Rows sort by
     * their transport's first_rta, then by place rta.
     */
    @Transaction
    @Query("SELECT transport_place.* FROM transport_place LEFT JOIN transport ON transport.id = transport_place.transport_id WHERE transport.monitored_objects = :monitoredObjectId AND transport.state NOT IN ('rejected') ORDER BY transport.first_rta, transport_place.rta")
    fun observeTransportPlaces(monitoredObjectId: Long?): LiveData<List<TransportPlaceWithTask>>

    /**
     * Both bounds are inclusive and compared with rta as text.
     */
    @Transaction
    @Query("SELECT transport_place.* FROM transport_place LEFT JOIN transport ON transport.id = transport_place.transport_id WHERE transport.monitored_objects = :monitoredObjectId AND transport_place.rta >= :startTime AND transport_place.rta <= :endTime AND transport.state NOT IN ('rejected') ORDER BY transport.first_rta, transport_place.rta")
    fun observeTransportPlacesInDay(monitoredObjectId: Long?, startTime: String?, endTime: String?): LiveData<List<TransportPlaceWithTask>>

    @Query("SELECT * FROM transport_place WHERE transport_id = :transportId")
    fun getTransportPlacesByTransportId(transportId: String): List<TransportPlace>

    /**
     * Returns all places of the transport, not a single one; upsertTransportPlaces only checks
     * whether the list is empty.
     */
    @Query("SELECT * FROM transport_place WHERE transport_id = :transportId ORDER BY rta")
    fun getTransportPlaceById(transportId: String): List<TransportPlace>

    /**
     * Returns null when no place has this id under this transport.
     */
    @Query("SELECT * FROM transport_place WHERE transport_id = :transportId AND id = :placeId")
    fun getTransportPlaceWithTask(transportId: String, placeId: String): TransportPlaceWithTask?

    /**
     * Picks the place with the latest rta before :time.
     */
    @Query("SELECT * FROM transport_place WHERE transport_id = :transportId AND rta < :time ORDER BY rta DESC LIMIT 1")
    fun getTransportPlaceBeforeTime(transportId: String?, time: String?): TransportPlace?

    @Query("SELECT * FROM transport_task WHERE transport_id = :transportId AND transport_place_id = :placeId AND id = :taskId")
    fun getTransportPlaceTask(transportId: String, placeId: String, taskId: String): TransportPlaceTask?

    @Query("SELECT * FROM transport_task WHERE transport_id = :transportId AND transport_place_id = :placeId")
    fun getTransportTasks(transportId: String, placeId: String): List<TransportPlaceTask>

    /**
     * A task counts as in progress when its start time is set and non-empty while its end time is
     * null or empty.
     */
    @Query("SELECT * FROM transport_task WHERE transport_id = :transportId AND activity_start_time IS NOT NULL AND activity_start_time != '' AND (activity_end_time IS NULL OR activity_end_time = '')")
    fun getTransportTasksInProgress(transportId: String): List<TransportPlaceTask>

    /**
     * The three clearTasks overloads widen the scope: one task, all tasks of a place, all tasks of
     * a transport.
     */
    @Query("DELETE FROM transport_task WHERE transport_id = :transportId AND transport_place_id = :placeId AND id = :id")
    fun clearTasks(transportId: String, placeId: String, id: String)

    @Query("DELETE FROM transport_task WHERE transport_id = :transportId AND transport_place_id = :placeId")
    fun clearTasks(transportId: String, placeId: String)

    @Query("DELETE FROM transport_task WHERE transport_id = :transportId")
    fun clearTasks(transportId: String)

    @Query("DELETE FROM transport_place WHERE transport_id = :transportId AND id = :id")
    fun clearPlaces(transportId: String, id: String)

    @Query("DELETE FROM transport_place WHERE transport_id = :transportId")
    fun clearPlaces(transportId: String)

    /**
     * Every update here matches on the full key; a mismatch updates zero rows without any error.
     */
    @Query("UPDATE transport_task SET activity_start_time = :activityStartTime WHERE id = :taskId AND transport_id = :transportId AND transport_place_id = :placeId")
    fun updateStartTaskActivity(taskId: String, transportId: String, placeId: String, activityStartTime: String?)

    @Query("UPDATE transport_task SET driver_note = :driverNote WHERE id = :taskId AND transport_id = :transportId AND transport_place_id = :placeId")
    fun updateDriverNote(taskId: String, transportId: String, placeId: String, driverNote: String?)

    @Query("UPDATE transport_task SET payload = :payload WHERE id = :taskId AND transport_id = :transportId AND transport_place_id = :placeId")
    fun updateTaskPayload(taskId: String, transportId: String, placeId: String, payload: List<Payload>?)

    @Query("UPDATE transport_place SET resolved_by_driver_at = :resolvedByDriverAt WHERE id = :placeId AND transport_id = :transportId")
    fun updatePlaceResolvedByDriverAt(transportId: String, placeId: String, resolvedByDriverAt: String?)

    @Query("UPDATE transport_place SET ata = :ata WHERE id = :placeId AND transport_id = :transportId")
    fun updatePlaceAta(transportId: String, placeId: String, ata: String?)

    @Query("UPDATE transport_task SET activity_end_time = :activityEndTime WHERE id = :taskId AND transport_id = :transportId AND transport_place_id = :placeId")
    fun updateEndTaskActivity(taskId: String, transportId: String, placeId: String, activityEndTime: String?)

    @Query("UPDATE transport_task SET activity_start_time = :activityStartTime, activity_end_time = :activityEndTime WHERE id = :taskId AND transport_id = :transportId AND transport_place_id = :placeId")
    fun updateTaskActivity(taskId: String, transportId: String, placeId: String, activityStartTime: String?, activityEndTime: String?)

    /**
     * action is backtick-quoted because ACTION is an SQLite keyword. Null arguments write NULL
     * into those columns.
     */
    @Query("UPDATE transport_task SET type = :type, `action` = :action, is_resolved = :isResolved, description = :description, result = :result, result_unit = :resultUnit WHERE id = :taskId AND transport_id = :transportId AND transport_place_id = :placeId")
    fun updateTask(taskId: String, transportId: String, placeId: String, type: String?, action: String?, isResolved: Boolean?, description: String?, result: String?, resultUnit: String?)


    @Query("DELETE FROM transport_place")
    fun clearAllPlaces()

    @Query("DELETE FROM transport_task")
    fun clearAllTasks()

    @Query("DELETE FROM transport")
    fun clearAllTransports()

    /**
     * Tasks go first, then places, then transports, the same child-before-parent order that clear
     * uses per transport.
     */
    fun clearAll() {
        clearAllTasks()
        clearAllPlaces()
        clearAllTransports()
    }

    /**
     * Removes every rejected or finished transport whose last_rta is at or before to, along with
     * its places and tasks.
     */
    fun clear(to: String) {
        // Each matching transport loses its tasks, then its places, then its own row.
        getTransportsByRta(to).forEach {
            clearTasks(it.id)
            clearPlaces(it.id)
            clearTransport(it.id)
        }
    }

    /**
     * All the deletes and inserts below commit together or roll back together.
     */
    @Transaction
    fun upsertTransportPlaces(transports: List<Transport>, force: Boolean = false): HashMap<String, Boolean> {
        // Maps each transport id to true when it had no stored places before this call.
        val status = hashMapOf<String, Boolean>()
        transports.forEach { transport ->
            status[transport.id] = getTransportPlaceById(transport.id).isNullOrEmpty()
            insertTransport(transport)
            // Forced mode wipes and reinserts every place and task, so locally recorded task
            // times, notes and payloads are replaced by the incoming ones.
            if (force) {
                clearPlaces(transport.id)
                clearTasks(transport.id)
                transport.places.forEach { place ->
                    place.transportId = transport.id
                    insertTransportPlace(place)
                    place.tasks.forEach { task ->
                        task.transportId = transport.id
                        task.transportPlaceId = place.id
                        insertTransportPlaceTask(task)
                    }
                }
            } else {
                // Snapshot taken once, before any change, and used by both diff passes below.
                val existingPlaces: List<TransportPlace> = getTransportPlacesByTransportId(transport.id)
                // Stored places missing from the incoming list are deleted together with their
                // tasks.
                existingPlaces.filter { place ->
                    transport.places.none { it.id == place.id }
                }.forEach { place ->
                    clearPlaces(transport.id, place.id)
                    clearTasks(transport.id, place.id)
                }
                // Incoming places with unseen ids are inserted with all their tasks.
                transport.places.filter { place ->
                    existingPlaces.none { it.id == place.id }
                }.forEach { place ->
                    place.transportId = transport.id
                    insertTransportPlace(place)
                    place.tasks.forEach { task ->
                        task.transportId = transport.id
                        task.transportPlaceId = place.id
                        insertTransportPlaceTask(task)
                    }
                }
                // Every incoming place is written again with REPLACE, so existing places take the
                // incoming columns. Its tasks are then reconciled. Example: stored tasks A and B,
                // incoming B and C gives A deleted, C inserted, B updated. For a place just added
                // above, all its tasks are found stored and fall into the update pass.
                transport.places.forEach { place ->
                    place.transportId = transport.id
                    insertTransportPlace(place)
                    // Read after the place write, so it holds the stored tasks this pass diffs
                    // against.
                    val tasks = getTransportTasks(transport.id, place.id)
                    tasks.filter { task ->
                        place.tasks.none { it.id == task.id }
                    }.forEach { task ->
                        clearTasks(transport.id, place.id, task.id)
                    }
                    place.tasks.filter { task ->
                        tasks.none { it.id == task.id }
                    }.forEach { task ->
                        task.transportId = transport.id
                        task.transportPlaceId = place.id
                        insertTransportPlaceTask(task)
                    }
                    // For tasks already stored, start time, end time, driver note and payload are
                    // written only when the incoming value is non-empty, so a blank incoming value
                    // keeps the stored one.
                    place.tasks.filter { task ->
                        tasks.any { it.id == task.id }
                    }.forEach { task ->
                        if (!task.activityStartTime.isNullOrEmpty()) {
                            updateStartTaskActivity(task.id, transport.id, place.id, task.activityStartTime)
                        }
                        if (!task.activityEndTime.isNullOrEmpty()) {
                            updateEndTaskActivity(task.id, transport.id, place.id, task.activityEndTime)
                        }
                        if (!task.driverNote.isNullOrEmpty()) {
                            updateDriverNote(task.id, transport.id, place.id, task.driverNote)
                        }
                        if (!task.payload.isNullOrEmpty()) {
                            updateTaskPayload(task.id, transport.id, place.id, task.payload)
                        }
                        // Unlike the fields above, these columns are always overwritten, even with
                        // null.
                        updateTask(task.id, transport.id, place.id, task.type, task.action, task.isResolved, task.description, task.result, task.resultUnit)
                    }
                }
            }
        }
        // Only ids from this call appear; duplicate ids in the input keep the value from their
        // last occurrence.
        return status
    }
}
