/*
 * Shows one driver's behaviour details for a truck, given a driver id and name. Callers open it
 * through show, which puts both values in the intent, and onCreate reads them back, sets the
 * action-bar title, passes them to the view model's tracker, and observes the view model's data
 * for that id. Each result fills four score ratings, converted to a 0–5 scale, and a set of
 * progress rows that each pair a value from act with the same value from prev. The content is then
 * faded and slid into view, and the Up button closes the screen.
 */
package com.selvolio.telematics.ui.screen.driverbehaviour.detailtruck

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.ScrollView
import androidx.lifecycle.Observer
import com.selvolio.telematics.R
import com.selvolio.telematics.core.multilanguage.MultiLanguageActivity
import com.selvolio.telematics.ui.component.driverbehaviour.DriverBehaviourProgressRow
import com.selvolio.telematics.ui.component.driverbehaviour.DriverBehaviourScoreRating
import org.koin.androidx.viewmodel.ext.android.viewModel

class DriverBehaviourDetailTruckActivity : MultiLanguageActivity() {

    /**
     * Koin supplies the view model lazily, so it is first created at the trackOnCreate call, after
     * the layout is set.
     */
    private val viewModel by viewModel<DriverBehaviourDetailTrucksViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_driverbehaviour_detail_truck)

        // Falls back to 0 when no id extra is present, for example when show was given a null
        // driverId, and that 0 is then passed on to the tracker and to getData.
        val driverId = intent.getIntExtra(ARG_DRIVER_ID, 0)
        // May be null if show was given no name, which leaves the action bar without a title.
        val driverName = intent.getStringExtra(ARG_DRIVER_NAME)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = driverName

        // The spinner stays visible until the first observed result hides it, so it covers the
        // whole load.
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        //tracker
        viewModel.trackOnCreate(driverId, driverName)

        // Observing with the activity as lifecycle owner stops updates once the screen is
        // destroyed. Every emission rewrites all rows and replays the entrance animation, because
        // nothing here checks whether data was already shown.
        viewModel.getData(driverId).observe(this, Observer {
            findViewById<ProgressBar>(R.id.progress).visibility = View.GONE

            // When act is null, the safe call passes null into convertScoreTo5, so the rating
            // shows 0 instead of failing. The same holds for the other three ratings.
            findViewById<DriverBehaviourScoreRating>(R.id.driverBehaviourRankChart).showScore(
                convertScoreTo5(
                    it.act?.overalScore
                )
            )
            findViewById<DriverBehaviourScoreRating>(R.id.driverBehaviourRankChart1).showScore(
                convertScoreTo5(
                    it.act?.driveScore
                )
            )
            findViewById<DriverBehaviourScoreRating>(R.id.driverBehaviourRankChart2).showScore(
                convertScoreTo5(
                    it.act?.ecoScore
                )
            )
            findViewById<DriverBehaviourScoreRating>(R.id.driverBehaviourRankChart3).showScore(
                convertScoreTo5(
                    it.act?.wearTearScore
                )
            )

            // Each row receives the act value first and the prev value second, and either may be
            // null when that section or field is missing. Every row below keeps this argument
            // order, and showValue decides how to render the pair.
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourDriveDistance).showValue(
                it.act?.generalData?.distance,
                it.prev?.generalData?.distance
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourDriveConsumption).showValue(
                it.act?.generalData?.consumption,
                it.prev?.generalData?.consumption
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourDriveTime).showValue(
                it.act?.generalData?.driveTime,
                it.prev?.generalData?.driveTime
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourDriveAvgSpeed).showValue(
                it.act?.driveData?.summary?.avgSpeed,
                it.prev?.driveData?.summary?.avgSpeed
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourDriveTimeEngineOn).showValue(
                it.act?.generalData?.engineOnTime,
                it.prev?.generalData?.engineOnTime
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourDriveTimeEngineIdle).showValue(
                it.act?.generalData?.idlingTime,
                it.prev?.generalData?.idlingTime
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourDriveTimeCruiseControl).showValue(
                it.act?.driveData?.summary?.cruiseControlTime,
                it.prev?.driveData?.summary?.cruiseControlTime
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourDriveNumberTakeOff).showValue(
                it.act?.driveData?.summary?.cntTakeOff,
                it.prev?.driveData?.summary?.cntTakeOff
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourEcoFuelStandstill).showValue(
                it.act?.savingData?.idleConsumption,
                it.prev?.savingData?.idleConsumption
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourEcoTimeRpmOverOptimum).showValue(
                it.act?.savingData?.rpmOverTime,
                it.prev?.savingData?.rpmOverTime
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourEcoTimePedalAcceleration).showValue(
                it.act?.savingData?.constantAccelerationTime,
                it.prev?.savingData?.constantAccelerationTime
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourEcoTimeSpeedHigherThan85).showValue(
                it.act?.savingData?.driveTime85,
                it.prev?.savingData?.driveTime85
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourEcoTimeRollMode).showValue(
                it.act?.savingData?.driveTimeWithoutConsumptionWithEcoroll,
                it.prev?.savingData?.driveTimeWithoutConsumptionWithEcoroll
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourEcoPedalCruiseControl).showValue(
                it.act?.savingData?.accelerationTimeWithCruiseControl,
                it.prev?.savingData?.accelerationTimeWithCruiseControl
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourEcoTimeKickdown).showValue(
                it.act?.savingData?.kickdownTime,
                it.prev?.savingData?.kickdownTime
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourEcoMaxRev).showValue(
                it.act?.savingData?.maxRpm,
                it.prev?.savingData?.maxRpm
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourTearWearAvgParkingBrake).showValue(
                it.act?.wearData?.avgParkingBreakCount,
                it.prev?.wearData?.avgParkingBreakCount
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourTearWearAvgRetards).showValue(
                it.act?.wearData?.avgRetarderCount,
                it.prev?.wearData?.avgRetarderCount
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourTearWearAvgServiceBrake).showValue(
                it.act?.wearData?.avgServiceBrakeCount,
                it.prev?.wearData?.avgServiceBrakeCount
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourTearWearRatioServiceBrake).showValue(
                it.act?.wearData?.serviceBrakeVsRetarderPercentage,
                it.prev?.wearData?.serviceBrakeVsRetarderPercentage
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourTearWearTimeRetarder).showValue(
                it.act?.wearData?.retarderTime,
                it.prev?.wearData?.retarderTime
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourTearWearDistanceRetarder).showValue(
                it.act?.wearData?.distanceWithRetarder,
                it.prev?.wearData?.distanceWithRetarder
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourTearWearDistanceServiceBrake).showValue(
                it.act?.wearData?.distanceWithServiceBrake,
                it.prev?.wearData?.distanceWithServiceBrake
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourTearWearSpeedParkingBrake).showValue(
                it.act?.wearData?.maxSpeedWithParkingBrake,
                it.prev?.wearData?.maxSpeedWithParkingBrake
            )

            // The view is first set to transparent and 30 pixels lower, then made visible, so each
            // animation starts from the same place. Without this reset a later emission would have
            // nothing to animate.
            findViewById<ScrollView>(R.id.driverBehaviourLayout).apply {
                alpha = 0f
                translationY = 30f
                visibility = View.VISIBLE

                // The view animates back to full opacity and its laid-out position with the
                // default duration, giving a fade-in combined with an upward slide.
                animate()
                    .alpha(1f)
                    .translationY(0f)
                    .start()

            }
        })
    }

    /**
     * Treats the input as a percentage and maps it onto five stars. For example, 80 gives (80 /
     * 100) × 5 = 4.0, 50 gives 2.5, and null gives 0.
     */
    private fun convertScoreTo5(value: Number?): Float {
        return if (value == null) 0f else (value.toFloat() / 100) * 5f
    }

    /**
     * Up navigation finishes the activity, and the item is still passed to super, whose return
     * value is used for every menu item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * onCreate reads these keys back and show writes them. They are private, so the extras are
         * only set up correctly when the screen is opened through show.
         */
        private const val ARG_DRIVER_ID = "arg_id"
        private const val ARG_DRIVER_NAME = "arg_name"

        /**
         * Does nothing when activity is null. Otherwise it starts this screen with the id and name
         * as extras, and either value may be null.
         */
        fun show(activity: Activity?, driverId: Int?, driverName: String?) {
            activity?.apply {
                val intent = Intent(activity, DriverBehaviourDetailTruckActivity::class.java)
                intent.putExtra(ARG_DRIVER_ID, driverId)
                intent.putExtra(ARG_DRIVER_NAME, driverName)
                activity.startActivity(intent)
            }
        }
    }
}
