/*
 * Holds one driver record whose fields Gson fills from the annotated JSON keys.
 */
package com.selvolio.telematics.core.data.api.driverbehaviour

import com.google.gson.annotations.SerializedName

/**
 * Only id is non-null, while name, surname and tachoCard are nullable.
 */
data class ApiDriverBehaviourDriver(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String?,
    @SerializedName("surname")
    val surname: String?,
    @SerializedName("tachoCard")
    val tachoCard: String?
)
