/*
 * Holds one driver behaviour score as Gson parses it from JSON; @SerializedName ties each property
 * to its JSON key, so renaming a Kotlin property keeps the mapping.
 */
package com.selvolio.telematics.core.data.api.driverbehaviour

import com.google.gson.annotations.SerializedName

/**
 * Scores are typed Number so JSON integers and decimals both fit, and a null score, period or
 * drive_data means that key was null or absent.
 */
data class ApiDriverBehaviourScore(
    @SerializedName("id")
    val id: String,
    @SerializedName("rank")
    val rank: Int,
    @SerializedName("overal_score")
    val overalScore: Number?,
    @SerializedName("drive_score")
    val driveScore: Number?,
    @SerializedName("eco_score")
    val ecoScore: Number?,
    @SerializedName("wear_tear_score")
    val wearTearScore: Number?,
    @SerializedName("period_start")
    val periodStart: String?,
    @SerializedName("period_end")
    val periodEnd: String?,
    @SerializedName("general_data")
    val generalData: ApiDriverBehaviourGeneralData,
    @SerializedName("drive_data")
    val driveData: ApiDriverBehaviourDriveData?,
    @SerializedName("saving_data")
    val savingData: ApiDriverBehaviourSavingData,
    @SerializedName("wear_data")
    val wearData: ApiDriverBehaviourWearData
)
