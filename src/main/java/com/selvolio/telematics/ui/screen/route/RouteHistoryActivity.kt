/*
 * Lists a vehicle's trips in groups, with a date-range filter chip above a pull-to-search list.
 * The vehicle id from the intent drives the trips query, and without an id the activity finishes.
 * Three observed streams work together: trip groups fill the adapter and replay a bottom layout
 * animation, the filter range becomes the chip text, and the loading flag clears the adapter and
 * toggles the spinner. Tapping the chip opens DateRangeActivity with request code 0, and its start
 * and end millis return through onActivityResult into setCalendarRange.
 */
package com.selvolio.telematics.ui.screen.route

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.selvolio.telematics.R
import com.selvolio.telematics.core.multilanguage.MultiLanguageActivity
import com.selvolio.telematics.core.util.ext.dpiToPx
import com.selvolio.telematics.core.util.ext.scheduleLayoutAnimation
import com.selvolio.telematics.ui.adapter.RouteTripGroupAdapterV3
import com.selvolio.telematics.ui.component.PullToSearchLayout
import com.selvolio.telematics.ui.component.itemdecoration.RouteTripSpaceItemDecoration
import com.selvolio.telematics.ui.screen.daterange.DateRangeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RouteHistoryActivity : MultiLanguageActivity() {

    private val viewModel: RouteHistoryViewModel by viewModel()
    /**
     * setupAdapter also attaches the adapter to the recycler view. The first access, from an
     * observer, therefore both builds and attaches it, and that must come after setContentView.
     */
    private val adapter: RouteTripGroupAdapterV3 by lazy { setupAdapter() }
    private var firstTimeLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.route_history)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Must come before every findViewById below, or the views would not exist.
        setContentView(R.layout.layout_pull_to_search)
        with(findViewById<PullToSearchLayout>(R.id.pullToSearchLayout).filter()) {
            visibility = View.VISIBLE
            setOnClickListener {
                chooseDateRange()
            }
        }
        with(findViewById<PullToSearchLayout>(R.id.pullToSearchLayout).recyclerView()) {
            setBackgroundColor(Color.WHITE)
            layoutManager = LinearLayoutManager(context)
            // MARGIN is applied on both the left and right of each item.
            addItemDecoration(RouteTripSpaceItemDecoration(leftRight = MARGIN))
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        // The let block yields Unit, which is non-null, so finish runs only when the id extra is
        // absent.
        intent.getStringExtra(ARG_ID)?.let { vehicleID ->
            viewModel.getGroupTrips(vehicleID).observe(this) { data ->
                viewModel.isLoading(false)
                // Copies the data into a new list before handing it to the adapter.
                adapter.items = ArrayList(data)
                findViewById<PullToSearchLayout>(R.id.pullToSearchLayout).recyclerView()
                    .scheduleLayoutAnimation(R.anim.layout_animation_from_bottom, true)
            }
        } ?: finish()
        viewModel.filter().observe(this) {
            // A missing date shows as "--.--.----". A range with only a start therefore reads as
            // the formatted start followed by " - --.--.----".
            val startDate = it.startDate?.let { date ->
                SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(date)
            } ?: "--.--.----"
            val endDate = it.endDate?.let { date ->
                SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(date)
            } ?: "--.--.----"
            findViewById<PullToSearchLayout>(R.id.pullToSearchLayout).filter().setText(
                "$startDate - $endDate")
        }
        // Clearing on load start removes the old trips before the new range's results arrive.
        viewModel.isLoading().observe(this) { isLoading ->
            if (isLoading) adapter.clear()
            findViewById<PullToSearchLayout>(R.id.pullToSearchLayout).isLoading(isLoading)
        }
        // Called last, after all observers are attached.
        viewModel.setDefaultCalendarRange()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Makes the toolbar Up arrow act the same as back.
        onBackPressed()
        return true
    }

    private fun chooseDateRange() {
        viewModel.trackClickDatePicker()
        // May be null, in which case both dates are passed as null.
        val cal = viewModel.calendarRange
        // Request code 0 must match the branch in onActivityResult.
        DateRangeActivity.show(
            this,
            cal?.startDate,
            cal?.endDate,
            0
        )
    }

    private fun setupAdapter() = RouteTripGroupAdapterV3(
        this,
        language(),
        intent.getStringExtra(ARG_RN)
    ).apply {
        setOnSelectedListener {
            // The listener's value is the adapter position, which is scrolled to the top of the
            // list, inset by MARGIN.
            viewModel.trackClickDayOverView()
            (findViewById<PullToSearchLayout>(R.id.pullToSearchLayout).recyclerView().layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                it,
                MARGIN
            )
        }
        findViewById<PullToSearchLayout>(R.id.pullToSearchLayout).recyclerView().adapter = this
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            0 -> if (resultCode == Activity.RESULT_OK && data != null) {
                data.extras?.run {
                    val start = getLong("start", 0L)
                    val end = getLong("end", 0L)
                    // Zero is the default for a missing key, so the range changes only when both
                    // start and end came back.
                    if (start != 0L && end != 0L) {
                        val startDate = Date(start)
                        val endDate = Date(end)
                        viewModel.setCalendarRange(startDate, endDate)
                    }
                }
            }
        }
    }

    companion object {

        private const val ARG_ID = "id"
        private const val ARG_RN = "rn"
        /**
         * Computed once, when the companion object is initialised.
         */
        private val MARGIN = dpiToPx(16)

        fun show(activity: Activity?, vehicleId: String?, vehicleRn: String?) {
            activity?.startActivity(
                Intent(
                    activity,
                    RouteHistoryActivity::class.java
                ).putExtra(ARG_ID, vehicleId).putExtra(ARG_RN, vehicleRn)
            )
        }
    }
}
