/*
 * Holds penalty values for city, country and highway driving, one field per penalty kind, and
 * averages the three braking penalties into one figure.
 */
package com.selvolio.telematics.core.data.app.driverbehaviourlight.model

data class DriverBehaviourLightRatings(

    val cityAggresiveTakeOffPenalty: Number,
    val cityDangerousBreakingPenalty: Number,
    val cityDangerousTurnPenalty: Number,

    val countryDangerousBreakingPenalty: Number,
    val countryDangerousTurnPenalty: Number,
    val countryUnevenDrivePenalty: Number,

    val highwayDangerousBreakingPenalty: Number,
    val highwayDangerousTurnPenalty: Number,
    val highwayUnevenDrivePenalty: Number,
    val highwayDangerousSpeedPenalty: Number,
){

    // dangerousBreaking = avg(city, hwy, cntry);
    fun dangerousBreakingPenalty(): Double {
        // Each Number is turned into a Double before summing, so Int and Float inputs can be
        // mixed; for example, 2, 4 and 6 give 12.0 / 3.0 = 4.0.
        return (cityDangerousBreakingPenalty.toDouble() +
                countryDangerousBreakingPenalty.toDouble() +
                highwayDangerousBreakingPenalty.toDouble()) / 3.0
    }
}
