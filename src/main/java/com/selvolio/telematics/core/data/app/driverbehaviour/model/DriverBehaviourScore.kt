/*
 * Groups a ranked behaviour result: four nullable scores, optional period bounds as strings, and
 * nested detail records.
 */
package com.selvolio.telematics.core.data.app.driverbehaviour.model

/**
 * Only driveData among the nested records may be null.
 */
data class DriverBehaviourScore(
    val id: String,
    val rank: Int,
    val overalScore: Number?,
    val driveScore: Number?,
    val ecoScore: Number?,
    val wearTearScore: Number?,
    val periodStart: String?,
    val periodEnd: String?,
    val generalData: DriverBehaviourGeneralData,
    val driveData: DriverBehaviourDriveData?,
    val savingData: DriverBehaviourSavingData,
    val wearData: DriverBehaviourWearData
)
