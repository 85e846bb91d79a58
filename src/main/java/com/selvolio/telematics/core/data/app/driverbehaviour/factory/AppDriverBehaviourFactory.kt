/*
 * Converts a driver-behaviour API response into the app's own model objects by copying fields from
 * each API type into its matching model type. createDriverBehaviourData is the entry point: it
 * sends the prev and act score lists through createDriverBehaviourScoreList. That method builds
 * one score per element and passes the nested general, drive, saving and wear parts to their own
 * helpers. Drive data is split further into four partial segments and a summary. The helpers keep
 * no state between calls, so they can be called in any order. A null list becomes an empty list, a
 * null nested object becomes null, and several numeric fields get a default of 0 or -1 when the
 * API value is null.
 */
package com.selvolio.telematics.core.data.app.driverbehaviour.factory

import com.selvolio.telematics.core.data.api.driverbehaviour.ApiDriverBehaviourDriveData
import com.selvolio.telematics.core.data.api.driverbehaviour.ApiDriverBehaviourDriveDataPartial
import com.selvolio.telematics.core.data.api.driverbehaviour.ApiDriverBehaviourDriveDataSummary
import com.selvolio.telematics.core.data.api.driverbehaviour.ApiDriverBehaviourDriver
import com.selvolio.telematics.core.data.api.driverbehaviour.ApiDriverBehaviourGeneralData
import com.selvolio.telematics.core.data.api.driverbehaviour.ApiDriverBehaviourSavingData
import com.selvolio.telematics.core.data.api.driverbehaviour.ApiDriverBehaviourScore
import com.selvolio.telematics.core.data.api.driverbehaviour.ApiDriverBehaviourWearData
import com.selvolio.telematics.core.data.api.driverbehaviour.response.ApiDriverBehaviourResponse
import com.selvolio.telematics.core.data.app.driverbehaviour.model.DriverBehaviourData
import com.selvolio.telematics.core.data.app.driverbehaviour.model.DriverBehaviourDriveData
import com.selvolio.telematics.core.data.app.driverbehaviour.model.DriverBehaviourDriveDataPartial
import com.selvolio.telematics.core.data.app.driverbehaviour.model.DriverBehaviourDriveDataSummary
import com.selvolio.telematics.core.data.app.driverbehaviour.model.DriverBehaviourDriver
import com.selvolio.telematics.core.data.app.driverbehaviour.model.DriverBehaviourGeneralData
import com.selvolio.telematics.core.data.app.driverbehaviour.model.DriverBehaviourSavingData
import com.selvolio.telematics.core.data.app.driverbehaviour.model.DriverBehaviourScore
import com.selvolio.telematics.core.data.app.driverbehaviour.model.DriverBehaviourWearData

/**
 * Has no instance members, so callers use the companion functions directly, for example
 * AppDriverBehaviourFactory.createDriverBehaviourData(response), without creating an instance.
 */
class AppDriverBehaviourFactory {
    companion object {

        /**
         * Both prev and act go through the same list mapping, so each comes back as a list even
         * when the response holds null for it. For example, prev = null and act holding three
         * scores gives an empty first list and a three-element second list. numberOfDrivers is
         * copied as received.
         */
        fun createDriverBehaviourData(apiDriverBehaviourResponse: ApiDriverBehaviourResponse): DriverBehaviourData =
            DriverBehaviourData(
                createDriverBehaviourScoreList(apiDriverBehaviourResponse.prev),
                createDriverBehaviourScoreList(apiDriverBehaviourResponse.act),
                apiDriverBehaviourResponse.numberOfDrivers
            )

        /**
         * Returns an empty list for a null input rather than null, and otherwise returns one model
         * score per API score in the same order. driveData may be null and then becomes null. The
         * general, saving and wear helpers take non-null parameters, so those parts are handed
         * over without a null check.
         */
        private fun createDriverBehaviourScoreList(apiDriverBehaviourScoreList: List<ApiDriverBehaviourScore>?): List<DriverBehaviourScore> {
            val driverBehaviourScoreList: MutableList<DriverBehaviourScore> = ArrayList()

            // Skipping the loop on null input is how the empty-list result for a missing list
            // arises.
            if (apiDriverBehaviourScoreList != null) {
                for (apiDriverBehaviourScore in apiDriverBehaviourScoreList) {
                    // Arguments are positional, so their order must match the parameter order of
                    // DriverBehaviourScore. Swapping two arguments of the same type, such as the
                    // scores or the period bounds, would still compile but would put the values in
                    // the wrong fields.
                    val driverBehaviourScore = DriverBehaviourScore(
                        apiDriverBehaviourScore.id,
                        apiDriverBehaviourScore.rank,
                        apiDriverBehaviourScore.overalScore,
                        apiDriverBehaviourScore.driveScore,
                        apiDriverBehaviourScore.ecoScore,
                        apiDriverBehaviourScore.wearTearScore,
                        apiDriverBehaviourScore.periodStart,
                        apiDriverBehaviourScore.periodEnd,
                        createDriverBehaviourGeneralData(apiDriverBehaviourScore.generalData),
                        createDriverBehaviourDriverData(apiDriverBehaviourScore.driveData),
                        createDriverBehaviourSavingData(apiDriverBehaviourScore.savingData),
                        createDriverBehaviourWearData(apiDriverBehaviourScore.wearData)
                    )

                    driverBehaviourScoreList.add(driverBehaviourScore)
                }
            }

            // toList returns a read-only copy, so callers cannot add to the ArrayList that was
            // built here.
            return driverBehaviourScoreList.toList()
        }

        /**
         * driver1 and driver2 are each mapped on their own, so either, both or neither may come
         * back null. Every other field, including the times, percentages, distance and
         * consumption, is copied with no default.
         */
        private fun createDriverBehaviourGeneralData(apiDriverBehaviourGeneralData: ApiDriverBehaviourGeneralData): DriverBehaviourGeneralData =
            DriverBehaviourGeneralData(
                apiDriverBehaviourGeneralData.numberOfDays,
                apiDriverBehaviourGeneralData.dateStart,
                apiDriverBehaviourGeneralData.dateEnd,
                createDriverBehaviourDriver(apiDriverBehaviourGeneralData.driver1),
                createDriverBehaviourDriver(apiDriverBehaviourGeneralData.driver2),
                apiDriverBehaviourGeneralData.monitoredObjectId,
                apiDriverBehaviourGeneralData.engineOnTime,
                apiDriverBehaviourGeneralData.driveTime,
                apiDriverBehaviourGeneralData.idlingTime,
                apiDriverBehaviourGeneralData.idlingTimePercentage,
                apiDriverBehaviourGeneralData.idlingTimePto,
                apiDriverBehaviourGeneralData.idlingTimePtoPercentage,
                apiDriverBehaviourGeneralData.distance,
                apiDriverBehaviourGeneralData.consumption
            )


        /**
         * Returns null when no driver is present. Otherwise it copies id, name, surname and
         * tachoCard one to one.
         */
        private fun createDriverBehaviourDriver(apiDriverBehaviourDriver: ApiDriverBehaviourDriver?): DriverBehaviourDriver? {
            return if (apiDriverBehaviourDriver != null) DriverBehaviourDriver(
                apiDriverBehaviourDriver.id,
                apiDriverBehaviourDriver.name,
                apiDriverBehaviourDriver.surname,
                apiDriverBehaviourDriver.tachoCard
            ) else null
        }

        /**
         * highway, nocity, city and other are mapped independently, so a null segment leaves only
         * that position null and does not affect the others. A null summary likewise leaves only
         * the summary null. The whole result is null only when the drive data itself is null.
         */
        private fun createDriverBehaviourDriverData(apiDriverBehaviourDriverData: ApiDriverBehaviourDriveData?): DriverBehaviourDriveData? {
            return if (apiDriverBehaviourDriverData != null) DriverBehaviourDriveData(
                createDriverBehaviourDriverDataPartial(apiDriverBehaviourDriverData.highway),
                createDriverBehaviourDriverDataPartial(apiDriverBehaviourDriverData.nocity),
                createDriverBehaviourDriverDataPartial(apiDriverBehaviourDriverData.city),
                createDriverBehaviourDriverDataPartial(apiDriverBehaviourDriverData.other),
                createDriverBehaviourDriverDataSummary(apiDriverBehaviourDriverData.summary)
            ) else null
        }

        /**
         * Copies all ten segment fields as received, with no defaults. The summary and saving
         * mappings differ from this because they replace nulls.
         */
        private fun createDriverBehaviourDriverDataPartial(apiDriverBehaviourDriverDataPartial: ApiDriverBehaviourDriveDataPartial?): DriverBehaviourDriveDataPartial? {
            return if (apiDriverBehaviourDriverDataPartial != null) DriverBehaviourDriveDataPartial(
                apiDriverBehaviourDriverDataPartial.driveTime,
                apiDriverBehaviourDriverDataPartial.engineOnTime,
                apiDriverBehaviourDriverDataPartial.avgSpeed,
                apiDriverBehaviourDriverDataPartial.cntTakeOff,
                apiDriverBehaviourDriverDataPartial.brakeDistance,
                apiDriverBehaviourDriverDataPartial.cruiseControlTime,
                apiDriverBehaviourDriverDataPartial.cruiseControlPercentage,
                apiDriverBehaviourDriverDataPartial.avgRaising,
                apiDriverBehaviourDriverDataPartial.distance,
                apiDriverBehaviourDriverDataPartial.spendInDrivingModePercentage
            ) else null
        }

        /**
         * Replaces null with 0 for driveTime, engineOnTime, brakeDistance,
         * cruiseControlPercentage, avgRaising and distance. It passes avgSpeed, cntTakeOff and
         * cruiseControlTime as received. For example, a summary with driveTime null and distance
         * 120 yields driveTime 0 and distance 120. The percentage here defaults to 0, while the
         * percentages in the saving and wear mappings default to -1.
         */
        private fun createDriverBehaviourDriverDataSummary(apiDriverBehaviourDriverDataSummary: ApiDriverBehaviourDriveDataSummary?): DriverBehaviourDriveDataSummary? {
            return if (apiDriverBehaviourDriverDataSummary != null) DriverBehaviourDriveDataSummary(
                if (apiDriverBehaviourDriverDataSummary.driveTime != null) apiDriverBehaviourDriverDataSummary.driveTime else 0,
                if (apiDriverBehaviourDriverDataSummary.engineOnTime != null) apiDriverBehaviourDriverDataSummary.engineOnTime else 0,
                apiDriverBehaviourDriverDataSummary.avgSpeed,
                apiDriverBehaviourDriverDataSummary.cntTakeOff,
                if (apiDriverBehaviourDriverDataSummary.brakeDistance != null) apiDriverBehaviourDriverDataSummary.brakeDistance else 0,
                apiDriverBehaviourDriverDataSummary.cruiseControlTime,
                if (apiDriverBehaviourDriverDataSummary.cruiseControlPercentage != null) apiDriverBehaviourDriverDataSummary.cruiseControlPercentage else 0,
                if (apiDriverBehaviourDriverDataSummary.avgRaising != null) apiDriverBehaviourDriverDataSummary.avgRaising else 0,
                if (apiDriverBehaviourDriverDataSummary.distance != null) apiDriverBehaviourDriverDataSummary.distance else 0
            ) else null
        }

        /**
         * Replaces null with 0 for driverConsumption, increasedRpmConsumptionIdle and
         * predictabilityTime. It replaces null with -1 for each average-consumption field, the
         * cruise-control consumption ratio, avgSpeedWithCruiseControl, stayIdleCntDp and every
         * field whose name ends in Percentage. idleConsumption, maxRpm and the plain time and
         * distance fields, such as driveTime85 and distanceEcoroll, are passed as received. For
         * example, driveTime85Percentage null becomes -1, while driveTime85 next to it keeps
         * whatever value arrived.
         */
        private fun createDriverBehaviourSavingData(apiDriverBehaviourSavingData: ApiDriverBehaviourSavingData): DriverBehaviourSavingData =
            DriverBehaviourSavingData(
                if (apiDriverBehaviourSavingData.driverConsumption != null) apiDriverBehaviourSavingData.driverConsumption else 0,
                apiDriverBehaviourSavingData.idleConsumption,
                if (apiDriverBehaviourSavingData.avgConsumptionWithouPto != null) apiDriverBehaviourSavingData.avgConsumptionWithouPto else -1,
                if (apiDriverBehaviourSavingData.increasedRpmConsumptionIdle != null) apiDriverBehaviourSavingData.increasedRpmConsumptionIdle else 0,
                if (apiDriverBehaviourSavingData.avgConsumptionWithCruiseControl != null) apiDriverBehaviourSavingData.avgConsumptionWithCruiseControl else -1,
                if (apiDriverBehaviourSavingData.avgConsumptionWithCruiseControlToAvgConsumption != null) apiDriverBehaviourSavingData.avgConsumptionWithCruiseControlToAvgConsumption else -1,
                if (apiDriverBehaviourSavingData.avgSpeedWithCruiseControl != null) apiDriverBehaviourSavingData.avgSpeedWithCruiseControl else -1,
                if (apiDriverBehaviourSavingData.stayIdleCntDp != null) apiDriverBehaviourSavingData.stayIdleCntDp else -1,
                apiDriverBehaviourSavingData.maxRpm,
                apiDriverBehaviourSavingData.driveTimeWithoutConsumptionWithEcoroll,
                if (apiDriverBehaviourSavingData.driveTimeWithoutConsumptionWithEcorollPercentage != null) apiDriverBehaviourSavingData.driveTimeWithoutConsumptionWithEcorollPercentage else -1,
                apiDriverBehaviourSavingData.constantAccelerationTime,
                if (apiDriverBehaviourSavingData.constantAccelerationTimePercentage != null) apiDriverBehaviourSavingData.constantAccelerationTimePercentage else -1,
                apiDriverBehaviourSavingData.accelerationTimeWithCruiseControl,
                if (apiDriverBehaviourSavingData.accelerationTimeWithCruiseControlPercentage != null) apiDriverBehaviourSavingData.accelerationTimeWithCruiseControlPercentage else -1,
                apiDriverBehaviourSavingData.kickdownTime,
                apiDriverBehaviourSavingData.driveTime85,
                if (apiDriverBehaviourSavingData.driveTime85Percentage != null) apiDriverBehaviourSavingData.driveTime85Percentage else -1,
                apiDriverBehaviourSavingData.rpmOverTime,
                if (apiDriverBehaviourSavingData.rpmOverTimePercentage != null) apiDriverBehaviourSavingData.rpmOverTimePercentage else -1,
                if (apiDriverBehaviourSavingData.predictabilityTime != null) apiDriverBehaviourSavingData.predictabilityTime else 0,
                apiDriverBehaviourSavingData.distanceEcoroll,
                if (apiDriverBehaviourSavingData.distanceEcorollPercentage != null) apiDriverBehaviourSavingData.distanceEcorollPercentage else -1
            )

        /**
         * Replaces null with 0 for parkingBrakeCount, maxSpeedWithParkingBrake, the four maxRpm
         * fields and maxRpmWithRetarder. It replaces null with -1 for retarderTimePercents,
         * distanceWithRetarderPercentage and distanceWithServiceBrakePercentage.
         * serviceBrakeVsRetarderPercentage is copied as received, with no default, unlike the
         * other percentages. The counts, averages, times and distances are passed through
         * unchanged.
         */
        private fun createDriverBehaviourWearData(apiDriverBehaviourWearData: ApiDriverBehaviourWearData): DriverBehaviourWearData =
            DriverBehaviourWearData(
                if (apiDriverBehaviourWearData.parkingBrakeCount != null) apiDriverBehaviourWearData.parkingBrakeCount else 0,
                apiDriverBehaviourWearData.avgParkingBreakCount,
                if (apiDriverBehaviourWearData.maxSpeedWithParkingBrake != null) apiDriverBehaviourWearData.maxSpeedWithParkingBrake else 0,
                if (apiDriverBehaviourWearData.maxRpm != null) apiDriverBehaviourWearData.maxRpm else 0,
                if (apiDriverBehaviourWearData.maxRpmCity != null) apiDriverBehaviourWearData.maxRpmCity else 0,
                if (apiDriverBehaviourWearData.maxRpmOutOfCity != null) apiDriverBehaviourWearData.maxRpmOutOfCity else 0,
                if (apiDriverBehaviourWearData.maxRpmHighway != null) apiDriverBehaviourWearData.maxRpmHighway else 0,
                apiDriverBehaviourWearData.retarderCount,
                apiDriverBehaviourWearData.avgRetarderCount,
                apiDriverBehaviourWearData.retarderTime,
                if (apiDriverBehaviourWearData.retarderTimePercents != null) apiDriverBehaviourWearData.retarderTimePercents else -1,
                apiDriverBehaviourWearData.distanceWithRetarder,
                if (apiDriverBehaviourWearData.distanceWithRetarderPercentage != null) apiDriverBehaviourWearData.distanceWithRetarderPercentage else -1,
                if (apiDriverBehaviourWearData.maxRpmWithRetarder != null) apiDriverBehaviourWearData.maxRpmWithRetarder else 0,
                apiDriverBehaviourWearData.serviceBrakeCount,
                apiDriverBehaviourWearData.avgServiceBrakeCount,
                apiDriverBehaviourWearData.distanceWithServiceBrake,
                if (apiDriverBehaviourWearData.distanceWithServiceBrakePercentage != null) apiDriverBehaviourWearData.distanceWithServiceBrakePercentage else -1,
                apiDriverBehaviourWearData.serviceBrakeVsRetarderPercentage
            )
    }
}
