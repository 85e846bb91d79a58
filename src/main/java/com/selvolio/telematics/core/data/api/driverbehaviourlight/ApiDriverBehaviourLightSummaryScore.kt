/*
 * Holds one driver-behaviour summary entry as Gson reads it from JSON, binding each constructor
 * parameter to the key named in its @SerializedName. Nested driver, aggregated, ratings and score
 * objects parse into their own types. Durations and per-road-type penalty sums are plain Int
 * values, all nullable, so a missing or null key leaves them null.
 */
package com.selvolio.telematics.core.data.api.driverbehaviourlight

import com.google.gson.annotations.SerializedName

data class ApiDriverBehaviourLightSummaryScore(
    @SerializedName("id") val id: String,
    @SerializedName("driver") val driver: ApiDriverBehaviourLightDriver?,
    @SerializedName("idle_time") val idleTime: Int?,
    @SerializedName("activity_time") val activityTime: Int?,
    @SerializedName("sum_city_duration") val sumCityDuration: Int?,
    @SerializedName("sum_country_duration") val sumCountryDuration: Int?,
    @SerializedName("sum_highway_duration") val sumHighwayDuration: Int?,
    @SerializedName("sum_city_aggresive_takeoff_penalty") val sumCityAggresiveTakeOffPenalty: Int?,
    @SerializedName("sum_city_dangerous_breaking_penalty") val sumCityDangerousBreakingPenalty: Int?,
    @SerializedName("sum_city_dangerous_turn_penalty") val sumCityDangerousTurnPenalty: Int?,
    @SerializedName("sum_country_dangerous_breaking_penalty") val sumCountryDangerousBreakingPenalty: Int?,
    @SerializedName("sum_country_dangerous_turn_penalty") val sumCountryDangerousTurnPenalty: Int?,
    @SerializedName("sum_country_uneven_drive_penalty") val sumCountryUnevenDriverPenalty: Int?,
    @SerializedName("sum_highway_dangerous_breaking_penalty") val sumHighwayDangerousBreakingPenalty: Int?,
    @SerializedName("sum_highway_dangerous_turn_penalty") val sumHighwayDangerousTurnPenalty: Int?,
    @SerializedName("sum_highway_uneven_drive_penalty") val sumHighwayUnevenDrivePenalty: Int?,
    @SerializedName("sum_highway_dangerous_speed_penalty") val sumHighwayDangerousSpeedPenalty: Int?,
    @SerializedName("count") val count: Int?,
    @SerializedName("aggregated") val aggregated: ApiDriverBehaviourLightAggregated?,
    @SerializedName("ratings") val ratings: ApiDriverBehaviourLightRatings?,
    @SerializedName("score") val score: ApiDriverBehaviourLightScore?,
    @SerializedName("rank") val rank: Int
)
