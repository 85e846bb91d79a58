/*
 * Declares the contract for a transport repository. It loads or subscribes to transports for a
 * monitored object within an optional time window, and exposes their places and background job
 * state as LiveData. It also offers suspend lookups by id and per-task updates keyed by transport,
 * place and task ids.
 */
package com.selvolio.telematics.core.data.app.transport.repo

import androidx.lifecycle.LiveData
import androidx.work.WorkInfo

import com.selvolio.telematics.core.data.app.transport.model.Transport
import com.selvolio.telematics.core.data.app.transport.model.TransportPlace
import com.selvolio.telematics.core.data.app.transport.model.TransportPlaceWithTask

import java.io.File
import java.util.ArrayList
import java.util.Date

interface TransportRepoBase {
    /**
     * The force flag defaults to false, so callers that omit it get the non-forced load; startTime
     * and endTime may be null.
     */
    fun load(monitordObjectId: Long?, startTime: Date?, endTime: Date?, force: Boolean = false)

    fun clear(data: Boolean)

    fun subscribe(monitordObjectId: Long?, startTime: Date?, endTime: Date?, force: Boolean = false)

    fun observeTransportPlaces(monitordObjectId: Long?, inDay: Long?): LiveData<List<TransportPlaceWithTask>>

    /**
     * Keyed by a WorkManager tag; the result is nullable, so callers must handle getting no
     * LiveData at all.
     */
    fun observeState(tag: String): LiveData<List<WorkInfo>>?

    suspend fun getTransportPlaces(transportId: String?): List<TransportPlace>

    suspend fun getTransportPlace(transportId: String?, beforeTime: String?): TransportPlace?

    suspend fun getTransport(id: String?): Transport?

    fun addPayload(transportId: String?, placeId: String?, taskId: String?, files : ArrayList<File?>? = null)
    fun setTaskActivityTime(transportId: String?, placeId: String?, taskId: String?, time: String? = null)
    fun setTaskDriverNote(transportId: String?, placeId: String?, taskId: String?, text: String? = null)
    fun setResolvedByDriver(transportId: String?, placeId: String?, time: String? = null)

    fun setTaskActivityStartTime(transportId: String?, placeId: String?, taskId: String?, time: String? = null)

    fun setTaskActivityEndTime(transportId: String?, placeId: String?, taskId: String?, time: String? = null)

    suspend fun notify(transport: Transport?)
}
