/*
 * Immutable value holding one driver-behaviour summary: idle and activity time, duration and
 * summed penalties per road type, a count, a rank, and optional nested driver, aggregate, rating
 * and score objects.
 */
package com.selvolio.telematics.core.data.app.driverbehaviourlight.model

/**
 * Every parameter is required, and equals, hashCode and copy cover all of them; only the four
 * nested objects may be null.
 */
data class DriverBehaviourLightSummaryScore(
    val id: String,
    val driver: DriverBehaviourLightDriver?,
    val idleTime: Int,
    val activityTime: Int,
    val sumCityDuration: Int,
    val sumCountryDuration: Int,
    val sumHighwayDuration: Int,
    val sumCityAggresiveTakeOffPenalty: Int,
    val sumCityDangerousBreakingPenalty: Int,
    val sumCityDangerousTurnPenalty: Int,
    val sumCountryDangerousBreakingPenalty: Int,
    val sumCountryDangerousTurnPenalty: Int,
    val sumCountryUnevenDriverPenalty: Int,
    val sumHighwayDangerousBreakingPenalty: Int,
    val sumHighwayDangerousTurnPenalty: Int,
    val sumHighwayUnevenDrivePenalty: Int,
    val sumHighwayDangerousSpeedPenalty: Int,
    val count: Int,
    val aggregated: DriverBehaviourLightAggregated?,
    val ratings: DriverBehaviourLightRatings?,
    val score: DriverBehaviourLightScore?,
    val rank: Int
)
