/*
 * Shows the alarm list from AlarmViewModel in a linear RecyclerView with an up arrow. Each
 * LiveData emission replaces the adapter's items. A long press acknowledges an incomplete alarm,
 * but in demo mode it only shows a toast.
 */
package com.selvolio.telematics.ui.screen.alarm

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.selvolio.telematics.R
import com.selvolio.telematics.core.multilanguage.MultiLanguageActivity
import com.selvolio.telematics.core.util.ext.isComplete
import com.selvolio.telematics.core.util.ext.scheduleLayoutAnimation
import com.selvolio.telematics.core.util.ext.setupLinear
import com.selvolio.telematics.ui.adapter.AlarmItemAdapter
import com.selvolio.telematics.util.Toast
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Activity to show alarm data.
 */
class AlarmActivity : MultiLanguageActivity() {

    private val viewModel: AlarmViewModel by viewModel()
    /**
     * Built on first access inside onCreate, which also registers the long-press listener.
     */
    private val adapter: AlarmItemAdapter by lazy { setupAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_alarms)

        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.title_screen_alarm)

        findViewById<RecyclerView>(R.id.recyclerView).setupLinear(
            context = this,
            adapter = adapter,
            dividerSpace = 16,
            dividerSpaceEdge = true,
            dividerSpaceFirst = true
        )

        // The observer is tied to this activity's lifecycle. Each emission swaps in the whole
        // list, and an empty list triggers the top-in layout animation.
        viewModel.getData().observe(this) { alarms ->
            adapter.items = alarms

            if (alarms.isEmpty()) {
                findViewById<RecyclerView>(R.id.recyclerView).scheduleLayoutAnimation(R.anim.layout_animation_from_top, true)
            }
        }
    }

    /**
     * The toolbar up arrow does the same as the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun setupAdapter() = AlarmItemAdapter().apply {
        setOnItemLongClickListener { item ->
            val alarm = item.alarm

            // The demo check comes first, so demo mode never acknowledges, not even an incomplete
            // alarm. Outside demo mode, alarms that are already complete are ignored.
            if (viewModel.isDemo()) {
                Toast.showText(this@AlarmActivity, "Demo")
            } else if (!alarm.isComplete()) {
                viewModel.acknowledge(alarm.id)
            }
        }
    }
}
