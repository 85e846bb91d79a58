/*
 * Room entity for the transport table that Gson also fills from JSON: each property is mapped by
 * its SerializedName key and, where a ColumnInfo name is given, stored under that snake_case
 * column.
 */
package com.selvolio.telematics.core.data.app.transport.model

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "transport")
class Transport {
    @SerializedName("client")
    var client: String? = null

    @ColumnInfo(name = "first_rta")
    @SerializedName("firstRta")
    var firstRta: String? = null

    /**
     * Primary key of the table; being lateinit, reading it before Gson or code assigns it throws.
     */
    @PrimaryKey
    @NonNull
    @SerializedName("id")
    lateinit var id: String

    @ColumnInfo(name = "last_rta")
    @SerializedName("last_rta")
    var lastRta: String? = null

    @ColumnInfo(name = "last_updated")
    @SerializedName("lastUpdated")
    var lastUpdated: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("number")
    var number: String? = null

    @SerializedName("state")
    var state: String? = null

    @ColumnInfo(name = "monitored_objects")
    @SerializedName("monitoredObjects")
    var monitoredObjects: List<TransportMO>? = emptyList()

    @ColumnInfo(name = "client_id")
    @SerializedName("clientId")
    var clientId: Long? = 0

    /**
     * Ignore keeps places out of the transport table; each TransportPlace row carries a
     * transport_id column instead.
     */
    @Ignore
    @SerializedName("places")
    var places: List<TransportPlace> = emptyList()
}
