/*
 * Holds four driving scores: economy, safety, ecology and an overall value.
 */
package com.selvolio.telematics.core.data.app.driverbehaviourlight.model

data class DriverBehaviourLightScore(
    val economy: Number,
    val safety: Number,
    val ecology: Number,
    val overall: Number
)
