package com.selvolio.telematics.core.data.app.sync.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SyncUser {

    @SerializedName("deleted")
    var deleted: Boolean = false

    @SerializedName("id")
    var id: Long = 0

    @SerializedName("name")
    var name: String? = null

    @SerializedName("surname")
    var surName: String? = null

    @SerializedName("sso_id")
    var ssoId: String? = null

    /**
     * Filled by AppSyncUserFactory rather than from JSON; searchDrivers matches and sorts on it.
     */
    @Expose(serialize = false, deserialize = false)
    var normalizedName: String? = null

}
