/*
 * Gson model of aggregated penalty values, grouped by road type (city, country, highway) and by
 * manoeuvre. Each field is bound by an explicit @SerializedName key, so the Kotlin property names,
 * spellings included, can change without affecting parsing.
 */
package com.selvolio.telematics.core.data.api.driverbehaviourlight

import com.google.gson.annotations.SerializedName

data class ApiDriverBehaviourLightAggregated(
    @SerializedName("city_aggresive_takeoff_penalty")
    val citiyAggresiveTakeOffPenalty: Number,

    @SerializedName("city_dangerous_breaking_penalty")
    val cityDangerousBreakingPenalty: Number,

    @SerializedName("city_dangerous_turn_penalty")
    val cityDangerousTurnPenalty: Number,

    @SerializedName("country_dangerous_breaking_penalty")
    val countryDangerousBreakingPenalty: Number,

    @SerializedName("country_dangerous_turn_penalty")
    val countryDangerousTurnPenalty: Number,

    @SerializedName("country_uneven_drive_penalty")
    val countryUneventDrivePenalty: Number,

    @SerializedName("highway_dangerous_breaking_penalty")
    val hiqhwayDangerousBreakingPenalty: Number,

    @SerializedName("highway_dangerous_turn_penalty")
    val highwayDangerousTurnPenalty: Number,

    @SerializedName("highway_uneven_drive_penalty")
    val highwayUnevenDriverPenalty: Number,

    @SerializedName("highway_dangerous_speed_penalty")
    val highwayDangerousSpeedPenalty: Number
)
