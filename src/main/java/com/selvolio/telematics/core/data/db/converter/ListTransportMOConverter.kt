/*
 * Room type converter that reduces a list of TransportMO to one Long column holding a single
 * monitoredObjectId. On read it expands that id into a one-element list, so only the chosen id
 * survives the round trip.
 */
package com.selvolio.telematics.core.data.db.converter

import androidx.room.TypeConverter
import com.selvolio.telematics.core.data.app.transport.model.TransportMO

class ListTransportMOConverter {
    @TypeConverter
    fun fromList(list : List<TransportMO>?) : Long? {
        if (list == null || list.isEmpty()) {
            return null
        }

        // Only entries marked primary whose endTime is null or blank, i.e. still open, can be
        // stored.
        val openTransportMOEvent = list.filter { it.primary == true && it.endTime.isNullOrBlank() }
        // No open entry stores null; several open entries keep the one whose startTime sorts
        // highest.
        val transportMO = when (openTransportMOEvent.size) {
            0 -> null
            1 -> openTransportMOEvent.firstOrNull()
            else -> openTransportMOEvent.sortedByDescending { it.startTime }.firstOrNull()
        }

        return transportMO?.monitoredObjectId
    }

    @TypeConverter
    fun toList(value : Long?) : List<TransportMO> {
        if (value == null) {
            return emptyList()
        }

        // Only the id is rebuilt; every other field of the original list is lost.
        return arrayListOf(TransportMO(value))
    }
}
