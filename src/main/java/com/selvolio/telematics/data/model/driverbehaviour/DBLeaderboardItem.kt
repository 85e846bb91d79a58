/*
 * Holds one leaderboard row with its rank, its driver and its score.
 */
package com.selvolio.telematics.data.model.driverbehaviour

data class DBLeaderboardItem(
    val rank: Int,
    val driverId: Int?,
    val driverName: String?,
    val score: Float,
    val isLighVehicle: Boolean
)
