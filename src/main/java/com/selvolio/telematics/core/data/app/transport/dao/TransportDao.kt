package com.selvolio.telematics.core.data.app.transport.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RewriteQueriesToDropUnusedColumns
import androidx.room.Transaction
import com.selvolio.telematics.core.data.app.general.Payload
import com.selvolio.telematics.core.data.app.transport.model.Transport
import com.selvolio.telematics.core.data.app.transport.model.TransportPlace
import com.selvolio.telematics.core.data.app.transport.model.TransportPlaceTask
import com.selvolio.telematics.core.data.app.transport.model.TransportPlaceWithTask

@Dao
interface TransportDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTransport(transport: Transport)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTransportPlace(transportPlace: TransportPlace)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTransportPlaceTask(transportPlaceTask: TransportPlaceTask)

    /**
     * GROUP BY id keeps one row per transport id.
     */
    @Transaction
    @Query("SELECT * FROM Transport WHERE pod=:to GROUP BY id")
    @RewriteQueriesToDropUnusedColumns
    fun getTransportsByRta(to: String): List<Transport>

    @Query("DELETE FROM Transport WHERE id = :transportId")
    fun clearTransport(transportId: String)

    @Transaction
    @Query("SELECT * FROM TransportPlace WHERE transportId=:transportId ORDER BY `index` ASC")
    @RewriteQueriesToDropUnusedColumns
    fun getTransportPlacesWithTasks(transportId: String): List<TransportPlaceWithTask>

    /**
     * A null monitoredObjectId compares as unknown in SQL, so the list is empty.
     */
    @Transaction
    @Query("SELECT * FROM TransportPlace WHERE transportId IN (SELECT id FROM Transport WHERE monitoredObjectId=:monitoredObjectId) ORDER BY `index` ASC")
    @RewriteQueriesToDropUnusedColumns
    fun observeTransportPlaces(monitoredObjectId: Long?): LiveData<List<TransportPlaceWithTask>>

    /**
     * BETWEEN is inclusive at both ends. Both bounds and time_from must be in a format STRFTIME
     * parses.
     */
    @Transaction
    @Query("SELECT * FROM TransportPlace WHERE transportId IN (SELECT id FROM Transport WHERE monitoredObjectId=:monitoredObjectId) AND STRFTIME('%s', time_from) BETWEEN STRFTIME('%s', :startTime) AND STRFTIME('%s', :endTime) ORDER BY `index` ASC")
    @RewriteQueriesToDropUnusedColumns
    fun observeTransportPlacesInDay(monitoredObjectId: Long?, startTime: String, endTime: String): LiveData<List<TransportPlaceWithTask>>

    @Query("SELECT * FROM TransportPlace WHERE transportId=:transportId ORDER BY `index` ASC")
    @RewriteQueriesToDropUnusedColumns
    fun getTransportPlacesByTransportId(transportId: String): List<TransportPlace>

    @Query("SELECT * FROM TransportPlace WHERE transportId=:transportId ORDER BY `index` ASC")
    @RewriteQueriesToDropUnusedColumns
    fun getTransportPlaceById(transportId: String): List<TransportPlace>

    @Transaction
    @Query("SELECT * FROM TransportPlace WHERE transportId=:transportId AND id=:placeId ORDER BY `index` ASC")
    @RewriteQueriesToDropUnusedColumns
    fun getTransportPlaceWithTask(transportId: String, placeId: String): TransportPlaceWithTask

    /**
     * Picks the lowest-index place whose window contains :time, compared as epoch seconds. The
     * window ends at ata, else time_till, else :time itself, so a place with neither is matched
     * whenever time_from is at or before :time. Values STRFTIME cannot parse become NULL and never
     * match.
     */
    @Transaction
    @Query("SELECT * FROM TransportPlace WHERE transportId=:transportId AND (STRFTIME('%s',:time) BETWEEN STRFTIME('%s', time_from) AND STRFTIME('%s', IFNULL(ata, IFNULL(time_till, :time)))) ORDER BY `index` LIMIT 1")
    @RewriteQueriesToDropUnusedColumns
    fun getTransportPlaceBeforeTime(transportId: String, time: String): TransportPlace?

    @Transaction
    @Query("SELECT * FROM TransportPlaceTask WHERE id=:taskId AND transportId=:transportId AND transportPlaceId=:placeId ORDER BY `order` ASC")
    @RewriteQueriesToDropUnusedColumns
    fun getTransportPlaceTask(transportId: String, placeId: String, taskId: String): TransportPlaceTask?

    @Query("SELECT * FROM TransportPlaceTask WHERE transportId=:transportId AND transportPlaceId=:placeId ORDER BY `order` ASC")
    @RewriteQueriesToDropUnusedColumns
    fun getTransportTasks(transportId: String, placeId: String): List<TransportPlaceTask>

    /**
     * In progress means a start time is set and no end time is set; an empty string counts as
     * unset, the same as NULL.
     */
    @Query("SELECT * FROM TransportPlaceTask WHERE transportId=:transportId AND IFNULL(NULLIF(activityStartTime,''), NULL) IS NOT NULL AND IFNULL(NULLIF(activityEndTime,''), NULL) IS  NULL ORDER BY `order` ASC")
    @RewriteQueriesToDropUnusedColumns
    fun getTransportTasksInProgress(transportId: String): List<TransportPlaceTask>

    @Query("DELETE FROM TransportPlaceTask WHERE id=:id AND transportId=:transportId AND transportPlaceId=:placeId")
    fun clearTasks(transportId: String, placeId: String, id: String)

    @Query("DELETE FROM TransportPlaceTask WHERE transportId=:transportId AND transportPlaceId=:placeId")
    fun clearTasks(transportId: String, placeId: String)

    @Query("DELETE FROM TransportPlaceTask WHERE transportId=:transportId")
    fun clearTasks(transportId: String)

    @Query("DELETE FROM TransportPlace WHERE transportId=:transportId AND id=:id")
    fun clearPlaces(transportId: String, id: String)

    @Query("DELETE FROM TransportPlace WHERE transportId=:transportId")
    fun clearPlaces(transportId: String)

    @Query("UPDATE TransportPlaceTask SET activityStartTime=:activityStartTime WHERE id=:taskId AND transportId=:transportId AND transportPlaceId=:placeId")
    fun updateStartTaskActivity(taskId: String, transportId: String, placeId: String, activityStartTime: String?)

    @Query("UPDATE TransportPlaceTask SET driverNote=:text WHERE id=:taskId AND transportId=:transportId AND transportPlaceId=:placeId")
    fun updateDriverNote(taskId: String, transportId: String, placeId: String, text: String?)

    @Query("UPDATE TransportPlaceTask SET payload=:payload WHERE id=:taskId AND transportId=:transportId AND transportPlaceId=:placeId")
    fun updateTaskPayload(taskId: String, transportId: String, placeId: String, payload: List<Payload>?)

    @Query("UPDATE TransportPlace SET resolvedByDriverAt=:resolvedByDriverAt WHERE id=:placeId AND transportId=:transportId")
    fun updatePlaceResolvedByDriverAt(transportId: String, placeId: String, resolvedByDriverAt: String?)

    @Query("UPDATE TransportPlace SET ata=:ata WHERE id=:placeId AND transportId=:transportId")
    fun updatePlaceAta(transportId: String, placeId: String, ata: String?)

    @Query("UPDATE TransportPlaceTask SET activityEndTime=:activityEndTime WHERE id=:taskId AND transportId=:transportId AND transportPlaceId=:placeId")
    fun updateEndTaskActivity(taskId: String, transportId: String, placeId: String, activityEndTime: String?)

    @Query("UPDATE TransportPlaceTask SET activityStartTime=:activityStartTime, activityEndTime=:activityEndTime  WHERE id=:taskId AND transportId=:transportId AND transportPlaceId=:placeId")
    fun updateTaskActivity(taskId: String, transportId: String, placeId: String, activityStartTime: String, activityEndTime: String?)

    @Query("UPDATE TransportPlaceTask SET type=:type, action=:action, isResolved=:isResolved, description=:description, result=:result, resultUnit=:resultUnit   WHERE id=:taskId AND transportId=:transportId AND transportPlaceId=:placeId")
    fun updateTask(taskId: String, transportId: String, placeId: String, type: String, action: String, isResolved: Boolean?, description: String, result: String, resultUnit: String)


    @Query("DELETE FROM TransportPlace")
    fun clearAllPlaces()

    @Query("DELETE FROM TransportPlaceTask")
    fun clearAllTasks()

    @Query("DELETE FROM Transport")
    fun clearAllTransports()

    /**
     * Tasks go first, then places, then transports, so rows that refer to a transport by
     * transportId are removed before the transport itself.
     */
    fun clearAll() {
        clearAllTasks()
        clearAllPlaces()
        clearAllTransports()
    }

    /**
     * Removes every transport whose pod equals to, along with its places and tasks.
     */
    fun clear(to: String) {
        getTransportsByRta(to).forEach {
            clearTasks(it.id)
            clearPlaces(it.id)
            clearTransport(it.id)
        }
    }

    @Transaction
    fun upsertTransportPlaces(transports: List<Transport>, force: Boolean = false): HashMap<String, Boolean> {
        val status = hashMapOf<String, Boolean>()
        transports.forEach { transport ->
            status[transport.id] = getTransportPlaceById(transport.id).isNullOrEmpty()
            insertTransport(transport)
            // Force drops all stored places and tasks of this transport and inserts the incoming
            // ones as given, discarding anything recorded locally.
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
                // Without force, the stored set is reconciled with the incoming one. Places
                // missing from the input are deleted with their tasks, and new ones are inserted
                // with their tasks.
                val existingPlaces: List<TransportPlace> = getTransportPlacesByTransportId(transport.id)
                existingPlaces.filter { place ->
                    transport.places.none { it.id == place.id }
                }.forEach { place ->
                    clearPlaces(transport.id, place.id)
                    clearTasks(transport.id, place.id)
                }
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
                // Every incoming place is written again with REPLACE, so changed fields of
                // existing places are stored. Its tasks are then matched by id the same way as
                // places.
                transport.places.forEach { place ->
                    place.transportId = transport.id
                    insertTransportPlace(place)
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
                    // For tasks already stored, activity times, note and payload are overwritten
                    // only when the incoming value is non-empty, so values recorded on the device
                    // survive a sync that lacks them. The fields in updateTask are always
                    // overwritten.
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
                        updateTask(task.id, transport.id, place.id, task.type, task.action, task.isResolved, task.description, task.result, task.resultUnit)
                    }
                }
            }
        }
        // Keyed by transport id, with one entry per input transport; a later duplicate id
        // overwrites the earlier entry.
        return status
    }
}
