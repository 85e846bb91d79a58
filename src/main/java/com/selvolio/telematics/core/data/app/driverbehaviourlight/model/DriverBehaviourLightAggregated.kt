/*
 * Holds ten penalty values, labelled city, country or highway, each typed as Number so integer and
 * decimal values both fit.
 */
package com.selvolio.telematics.core.data.app.driverbehaviourlight.model

/**
 * Generated equals compares the boxed numbers, so an Int 1 and a Double 1.0 in one field make two
 * instances unequal.
 */
data class DriverBehaviourLightAggregated (
    val citiyAggresiveTakeOffPenalty: Number,
    val cityDangerousBreakingPenalty: Number,
    val cityDangerousTurnPenalty: Number,
    val countryDangerousBreakingPenalty: Number,
    val countryDangerousTurnPenalty: Number,
    val countryUneventDrivePenalty: Number,
    val hiqhwayDangerousBreakingPenalty: Number,
    val highwayDangerousTurnPenalty: Number,
    val highwayUnevenDriverPenalty: Number,
    val highwayDangerousSpeedPenalty: Number)
