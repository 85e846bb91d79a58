/*
 * Shows one driver's light-vehicle behaviour detail. The companion show method passes the driver
 * id and name as intent extras, and onCreate reads them, puts the name in the action bar title,
 * reports the screen view and observes the view model's data. Until that data arrives, only a
 * progress bar is visible. The first emission hides the progress bar, fills the score charts and
 * the current-versus-previous rows, then fades the content in.
 */
package com.selvolio.telematics.ui.screen.driverbehaviour.detaillight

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

class DriverBehaviourDetailLightActivity : MultiLanguageActivity() {

    companion object {
        private const val ARG_DRIVER_ID = "arg_id"
        private const val ARG_DRIVER_NAME = "arg_name"

        /**
         * Nothing is started when activity is null.
         */
        fun show(activity: Activity?, driverId: Int?, driverName: String?) {
            activity?.apply {
                Intent(this, DriverBehaviourDetailLightActivity::class.java).also {
                    it.putExtra(ARG_DRIVER_ID, driverId)
                    it.putExtra(ARG_DRIVER_NAME, driverName)
                    startActivity(it)
                }
            }
        }
    }

    private val viewModel: DriverBehaviourDetailLightViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_driverbehaviour_detail_light)

        // When there is no id extra, the id falls back to 0, and the view model's lookup then
        // compares driver ids against 0.
        val driverId = intent.getIntExtra(ARG_DRIVER_ID, 0)
        val driverName = intent.getStringExtra(ARG_DRIVER_NAME)

        supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            title = driverName
        }

        // The content starts hidden and is revealed only in the observer below, so if the view
        // model never emits, the progress bar stays up.
        findViewById<ScrollView>(R.id.driverBehaviourLayout).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE

        // This runs on every onCreate, so recreating the activity reports the screen again.
        viewModel.trackOnCreate(driverId, driverName)

        // The observer is tied to this activity's lifecycle, and each emission refills every view
        // from scratch.
        viewModel.getData(driverId).observe(this@DriverBehaviourDetailLightActivity, Observer {

            findViewById<ProgressBar>(R.id.progress).visibility = View.GONE

            // The four charts show the current period's overall, economy, ecology and safety
            // scores, and a null summary passes null to each chart.
            findViewById<DriverBehaviourScoreRating>(R.id.driverBehaviourRankChart).showScore(it.act?.score?.overall)
            findViewById<DriverBehaviourScoreRating>(R.id.driverBehaviourRankChart1).showScore(it.act?.score?.economy)
            findViewById<DriverBehaviourScoreRating>(R.id.driverBehaviourRankChart2).showScore(it.act?.score?.ecology)
            findViewById<DriverBehaviourScoreRating>(R.id.driverBehaviourRankChart3).showScore(it.act?.score?.safety)

            // Each row gets the current period's value first and the previous period's second;
            // either may be null when that period had no entry for the driver.
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourHarshEventsAggresiveBreaking).showValue(
                it.act?.ratings?.dangerousBreakingPenalty(),
                it.prev?.ratings?.dangerousBreakingPenalty()
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourHarshEventsAggresiveTakeOff).showValue(
                it.act?.ratings?.cityAggresiveTakeOffPenalty,
                it.prev?.ratings?.cityAggresiveTakeOffPenalty
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourHarshEventsOversteerUnder110).showValue(
                it.act?.ratings?.countryDangerousTurnPenalty,
                it.prev?.ratings?.countryDangerousTurnPenalty
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourHarshEventsOversteerOver110).showValue(
                it.act?.ratings?.highwayDangerousTurnPenalty,
                it.prev?.ratings?.highwayDangerousTurnPenalty
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourEcologyIdle).showValue(
                it.act?.score?.ecology,
                it.prev?.score?.ecology
            )
            findViewById<DriverBehaviourProgressRow>(R.id.driverBehaviourSafetyDangerousSpeed).showValue(
                it.act?.ratings?.highwayDangerousSpeedPenalty,
                it.prev?.ratings?.highwayDangerousSpeedPenalty
            )

            // The content starts fully transparent and 30 pixels lower, then animates to opaque at
            // its layout position.
            findViewById<ScrollView>(R.id.driverBehaviourLayout).apply {
                alpha = 0f
                translationY = 30f
                visibility = View.VISIBLE
                animate()
                    .alpha(1.0f)
                    .translationY(0.0f)
                    .start()
            }
        })
    }

    /**
     * The up arrow enabled in onCreate closes this screen, and the super result is still returned
     * for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
