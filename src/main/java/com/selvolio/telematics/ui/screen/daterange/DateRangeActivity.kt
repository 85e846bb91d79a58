/*
 * Lets the user pick a date range from a scrolling list of months and returns it to the calling
 * activity as epoch-millisecond extras. show starts the screen with optional start and end dates.
 * onCreate seeds the view model from those extras, binds the two header labels to its LiveData and
 * wires the calendar adapter so each pick flows back into the view model. Confirming returns
 * RESULT_OK only when both dates are set, while back or the cancel menu action returns
 * RESULT_CANCELED, and each outcome is tracked.
 */
package com.selvolio.telematics.ui.screen.daterange

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvolio.telematics.R
import com.selvolio.telematics.core.multilanguage.MultiLanguageActivity
import com.selvolio.telematics.core.util.ext.dpiToPx
import com.selvolio.telematics.ui.adapter.CalendarAdapter
import com.selvolio.telematics.ui.component.itemdecoration.DateRaneSpaceItemDecoration
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.Date

class DateRangeActivity : MultiLanguageActivity() {

    companion object{
        const val ARG_START = "start"
        const val ARG_END = "end"

        /**
         * A null activity launches nothing. A null date stores a null extra, which the as? Long
         * cast in onCreate turns back into null.
         */
        fun show(activity: Activity?, start: Date? = null,  end: Date? = null, request: Int){
            activity?.startActivityForResult(Intent(activity, DateRangeActivity::class.java)
                .putExtra(ARG_START, start?.time)
                .putExtra(ARG_END, end?.time),
                request)
        }
    }

    /**
     * NONE skips locking because the property is read only from lifecycle callbacks and click
     * listeners, which run on the main thread.
     */
    private val viewModel: DateRangeViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<DateRangeViewModel>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_date_range)
        title = getString(R.string.select_date_range)

        // Seeding only on first creation stops the original extras from overwriting a selection
        // that the retained view model kept across recreation.
        if (savedInstanceState == null) viewModel.updateDate((intent.extras?.get(ARG_START) as? Long)?.let { Date(it) }, (intent.extras?.get(ARG_END) as? Long)?.let { Date(it) })
        // A missing date makes DateFormat throw, which shows the placeholder
        viewModel.startDate().observe(this) {
            findViewById<TextView>(R.id.dateRangeStart).text = try {
                DateFormat.format("dd.MM.yyyy", it)
            } catch (e: Exception) {
                "- - . - - . - - - -"
            }
        }
        viewModel.endDate().observe(this) {
            findViewById<TextView>(R.id.dateRangeEnd).text = try {
                DateFormat.format("dd.MM.yyyy", it)
            } catch (e: Exception) {
                "- - . - - . - - - -"
            }
        }

        findViewById<RecyclerView>(R.id.dateRangeRecyclerView).apply {
            // With reverseLayout, item 0 (the current month) sits at the bottom and older months
            // stack above it.
            layoutManager = LinearLayoutManager(this@DateRangeActivity, LinearLayoutManager.VERTICAL, true)
            setItemViewCacheSize(12)
            addItemDecoration(DateRaneSpaceItemDecoration(topBottom = 28.dpiToPx()))
        }

        // Must run after the seeding above, because the adapter reads the LiveData values once
        // when it is built.
        setupAdapter()

        findViewById<Button>(R.id.dateRangeSelect).setOnClickListener {
            confirmPickDateRange()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_date_range, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_cancel) {
            // Routes through onBackPressed so that menu cancel and hardware back share the same
            // tracking and cancelled result.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The adapter starts from the current selection, so a recreated screen shows the retained
     * range. It gets the 26-month list from getLastTwoYear.
     */
    private fun setupAdapter() = CalendarAdapter(viewModel.startDate().value, viewModel.endDate().value).apply {
        items = viewModel.getLastTwoYear()
        // Pushing each range change into the view model updates the header labels through the
        // observers in onCreate.
        setOnUpdateRangeListner { startDate, endDate ->
            viewModel.updateDate(startDate, endDate)
        }

        findViewById<RecyclerView>(R.id.dateRangeRecyclerView).adapter = this
    }

    override fun onBackPressed() {
        cancelPickDateRange()
        // The cancelled result is set before super finishes the activity.
        super.onBackPressed()
    }

    private fun confirmPickDateRange() {
        // With either date missing the tap does nothing and the screen stays open.
        if (viewModel.hasDateRange()) {
            viewModel.trackPickDateRange()
            setResult(
                Activity.RESULT_OK, Intent()
                    .putExtra(ARG_START, viewModel.startDate().value?.time)
                    .putExtra(ARG_END, viewModel.endDate().value?.time)
            )
            finish()
        }
    }

    private fun cancelPickDateRange() {
        viewModel.trackCancelDateRange()
        setResult(Activity.RESULT_CANCELED)
    }
}
