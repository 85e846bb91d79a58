/*
 * Models a trip's driver or passenger: a numeric id, name parts and a main flag.
 */
package com.selvolio.telematics.core.data.app.trip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TripUser(
    @SerializedName("id")
    @Expose
    val id: Int,
    @SerializedName("name")
    @Expose
    val name: String?,
    @SerializedName("surname")
    @Expose
    val surName: String?,
    @SerializedName("isMain")
    @Expose
    val isMain: Boolean
) {
    /**
     * String templates print a null part as the text null, so a missing surname gives "<name>
     * null".
     */
    fun fullName(): String {
        return "$name $surName";
    }
}
