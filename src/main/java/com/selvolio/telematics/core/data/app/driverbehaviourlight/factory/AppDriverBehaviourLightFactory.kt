/*
 * Converts the light driver behaviour API response into app models. The public entry point runs
 * the prev and act lists through one shared list converter, and that converter hands each nested
 * object (driver, aggregated, ratings, score) to its own private helper. Nulls are handled in two
 * ways. A missing list becomes an empty list and a missing duration, penalty sum or count becomes
 * 0. A missing nested object stays null, and its fields are copied as they are. The helpers keep
 * no state between calls.
 */
package com.selvolio.telematics.core.data.app.driverbehaviourlight.factory

import com.selvolio.telematics.core.data.api.driverbehaviourlight.ApiDriverBehaviourLightAggregated
import com.selvolio.telematics.core.data.api.driverbehaviourlight.ApiDriverBehaviourLightDriver
import com.selvolio.telematics.core.data.api.driverbehaviourlight.ApiDriverBehaviourLightRatings
import com.selvolio.telematics.core.data.api.driverbehaviourlight.ApiDriverBehaviourLightScore
import com.selvolio.telematics.core.data.api.driverbehaviourlight.ApiDriverBehaviourLightSummaryScore
import com.selvolio.telematics.core.data.api.driverbehaviourlight.response.ApiDriverBehaviourLightResponse
import com.selvolio.telematics.core.data.app.driverbehaviourlight.model.DriverBehaviourLightAggregated
import com.selvolio.telematics.core.data.app.driverbehaviourlight.model.DriverBehaviourLightData
import com.selvolio.telematics.core.data.app.driverbehaviourlight.model.DriverBehaviourLightDriver
import com.selvolio.telematics.core.data.app.driverbehaviourlight.model.DriverBehaviourLightRatings
import com.selvolio.telematics.core.data.app.driverbehaviourlight.model.DriverBehaviourLightScore
import com.selvolio.telematics.core.data.app.driverbehaviourlight.model.DriverBehaviourLightSummaryScore

/**
 * Holds only companion functions, so it is used without creating an instance.
 */
class AppDriverBehaviourLightFactory {

    companion object {

        /**
         * Converts API response model to App model
         */
        fun createDriverBehaviourLightData(apiResponse: ApiDriverBehaviourLightResponse): DriverBehaviourLightData {
            // Both lists go through the same converter, so a null prev or act arrives as an empty
            // list. numberOfDrivers is passed through with no default.
            return DriverBehaviourLightData(
                prev = createDriverBehaviourLightSummaryScoreList(apiResponse.prev),
                act = createDriverBehaviourLightSummaryScoreList(apiResponse.act),
                numberOfDrivers = apiResponse.numberOfDrivers
            )
        }

        /**
         * Maps each API summary entry one to one and keeps the input order. Id and rank are copied
         * as given, and every duration, penalty sum and count falls back to 0 when absent. For
         * example, an entry with idleTime null and count 5 becomes idleTime 0 and count 5, which
         * cannot be told apart from a real zero idle time.
         */
        private fun createDriverBehaviourLightSummaryScoreList(
            apiList: List<ApiDriverBehaviourLightSummaryScore>?
        ): List<DriverBehaviourLightSummaryScore> {
            // The elvis at the end turns a null input list into emptyList(), so callers always get
            // a list. toList() returns a new list holding the mapped entries.
            return apiList?.map { apiModel ->
                DriverBehaviourLightSummaryScore(
                    id = apiModel.id,
                    driver = createDriverBehaviourLightDriver(apiModel.driver),
                    idleTime = apiModel.idleTime ?: 0,
                    activityTime = apiModel.activityTime ?: 0,
                    sumCityDuration = apiModel.sumCityDuration ?: 0,
                    sumCountryDuration = apiModel.sumCountryDuration ?: 0,
                    sumHighwayDuration = apiModel.sumHighwayDuration ?: 0,
                    sumCityAggresiveTakeOffPenalty = apiModel.sumCityAggresiveTakeOffPenalty ?: 0,
                    sumCityDangerousBreakingPenalty = apiModel.sumCityDangerousBreakingPenalty ?: 0,
                    sumCityDangerousTurnPenalty = apiModel.sumCityDangerousTurnPenalty ?: 0,
                    sumCountryDangerousBreakingPenalty = apiModel.sumCountryDangerousBreakingPenalty ?: 0,
                    sumCountryDangerousTurnPenalty = apiModel.sumCountryDangerousTurnPenalty ?: 0,
                    sumCountryUnevenDriverPenalty = apiModel.sumCountryUnevenDriverPenalty ?: 0,
                    sumHighwayDangerousBreakingPenalty = apiModel.sumHighwayDangerousBreakingPenalty ?: 0,
                    sumHighwayDangerousTurnPenalty = apiModel.sumHighwayDangerousTurnPenalty ?: 0,
                    sumHighwayUnevenDrivePenalty = apiModel.sumHighwayUnevenDrivePenalty ?: 0,
                    sumHighwayDangerousSpeedPenalty = apiModel.sumHighwayDangerousSpeedPenalty ?: 0,
                    count = apiModel.count ?: 0,
                    aggregated = createDriverBehaviourLightAggregated(apiModel.aggregated),
                    ratings = createDriverBehaviourLightRatings(apiModel.ratings),
                    score = createDriverBehaviourLightScore(apiModel.score),
                    rank = apiModel.rank
                )
            }?.toList() ?: emptyList()
        }

        /**
         * A missing driver gives null. Otherwise id, name and surname are copied with no defaults,
         * so a driver object whose fields are null keeps those nulls.
         */
        private fun createDriverBehaviourLightDriver(
            apiDriver: ApiDriverBehaviourLightDriver?
        ): DriverBehaviourLightDriver? {
            return apiDriver?.let {
                DriverBehaviourLightDriver(
                    id = it.id,
                    name = it.name,
                    surname = it.surname
                )
            }
        }

        /**
         * Unlike the summary sums, these ten per-category values get no 0 fallback. Each is copied
         * to the field of the same name on the app model, and a null aggregated object gives null.
         */
        private fun createDriverBehaviourLightAggregated(
            apiAggregated: ApiDriverBehaviourLightAggregated?
        ): DriverBehaviourLightAggregated? {
            return apiAggregated?.let {
                DriverBehaviourLightAggregated(
                    citiyAggresiveTakeOffPenalty = it.citiyAggresiveTakeOffPenalty,
                    cityDangerousBreakingPenalty = it.cityDangerousBreakingPenalty,
                    cityDangerousTurnPenalty = it.cityDangerousTurnPenalty,
                    countryDangerousBreakingPenalty = it.countryDangerousBreakingPenalty,
                    countryDangerousTurnPenalty = it.countryDangerousTurnPenalty,
                    countryUneventDrivePenalty = it.countryUneventDrivePenalty,
                    hiqhwayDangerousBreakingPenalty = it.hiqhwayDangerousBreakingPenalty,
                    highwayDangerousTurnPenalty = it.highwayDangerousTurnPenalty,
                    highwayUnevenDriverPenalty = it.highwayUnevenDriverPenalty,
                    highwayDangerousSpeedPenalty = it.highwayDangerousSpeedPenalty
                )
            }
        }

        /**
         * Follows the aggregated helper's pattern: the ten rating fields are copied one to one,
         * and a null ratings object gives null instead of a ratings object full of zeros.
         */
        private fun createDriverBehaviourLightRatings(
            apiRatings: ApiDriverBehaviourLightRatings?
        ): DriverBehaviourLightRatings? {
            return apiRatings?.let {
                DriverBehaviourLightRatings(
                    cityAggresiveTakeOffPenalty = it.cityAggresiveTakeOffPenalty,
                    cityDangerousBreakingPenalty = it.cityDangerousBreakingPenalty,
                    cityDangerousTurnPenalty = it.cityDangerousTurnPenalty,
                    countryDangerousBreakingPenalty = it.countryDangerousBreakingPenalty,
                    countryDangerousTurnPenalty = it.countryDangerousTurnPenalty,
                    countryUnevenDrivePenalty = it.countryUnevenDrivePenalty,
                    highwayDangerousBreakingPenalty = it.highwayDangerousBreakingPenalty,
                    highwayDangerousTurnPenalty = it.highwayDangerousTurnPenalty,
                    highwayUnevenDrivePenalty = it.highwayUnevenDrivePenalty,
                    highwayDangerousSpeedPenalty = it.highwayDangerousSpeedPenalty
                )
            }
        }

        /**
         * Copies the four score parts, economy, safety, ecology and overall, with no defaults. A
         * null score stays null, so the caller must tell a missing score apart from a zero score.
         */
        private fun createDriverBehaviourLightScore(
            apiScore: ApiDriverBehaviourLightScore?
        ): DriverBehaviourLightScore? {
            return apiScore?.let {
                DriverBehaviourLightScore(
                    economy = it.economy,
                    safety = it.safety,
                    ecology = it.ecology,
                    overall = it.overall
                )
            }
        }
    }
}
