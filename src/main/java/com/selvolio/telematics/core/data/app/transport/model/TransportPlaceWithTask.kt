/*
 * Room query result that embeds one TransportPlace row, adds the tasks whose transport_place_id
 * matches its id, and adds the Transport whose id matches its transport_id.
 */
package com.selvolio.telematics.core.data.app.transport.model

import androidx.room.Embedded
import androidx.room.Relation

data class TransportPlaceWithTask(
    @Embedded
    val transportPlace: TransportPlace,

    @Relation(
        parentColumn = "id",
        entityColumn = "transport_place_id",
    )
    val tasks: List<TransportPlaceTask>?,

    @Relation(
        parentColumn = "transport_id",
        entityColumn = "id",
    )
    val transport: Transport?
)
