/*
 * Room entity for the sync_user table whose fields also carry Gson names for JSON mapping. Rows
 * are keyed by id, so inserts and updates in the DAO conflict and match on it.
 */
package com.selvolio.telematics.core.data.app.sync.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Entity(tableName = "sync_user")
class SyncUser {

    @SerializedName("deleted")
    var deleted: Boolean = false

    @PrimaryKey
    @SerializedName("id")
    var id: Long = 0

    @SerializedName("name")
    var name: String? = null

    @ColumnInfo(name = "surname")
    @SerializedName("surname")
    var surName: String? = null

    @ColumnInfo(name = "sso_id")
    @SerializedName("sso_id")
    var ssoId: String? = null

    /**
     * Expose with both flags false keeps this field out of JSON only when Gson is built to require
     * Expose; Room still stores it.
     */
    @ColumnInfo(name = "normalized_name")
    @Expose(serialize = false, deserialize = false)
    var normalizedName: String? = null

}
