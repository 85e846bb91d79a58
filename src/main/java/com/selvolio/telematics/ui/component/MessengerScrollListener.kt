/*
 * Reports the first visible and last completely visible item positions to a registered callback,
 * but only at rest. That happens once on the first onScrolled call and again each time scrolling
 * settles to idle. Layout managers that are not LinearLayoutManager only produce a log line.
 */
package com.selvolio.telematics.ui.component

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MessengerScrollListener : RecyclerView.OnScrollListener() {

    private var scrollVisibleListener: ((first: Int, last: Int) -> Unit)? = null

    fun scrollVisibleListener(listener: (first: Int, last: Int) -> Unit) {
        scrollVisibleListener = listener
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        Log.d("SCROLLING_", "STATE $newState")
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            state(recyclerView)
        }
    }

    /**
     * Lets the initial visible range be reported without waiting for a scroll to end.
     */
    private var firstTime = true
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (firstTime) {
            firstTime = false
            state(recyclerView)
        }
    }

    private fun state(recyclerView: RecyclerView) {
        when (val layout = recyclerView.layoutManager) {
            is LinearLayoutManager -> {
                Log.d("SCROLLING_", "State: LinearLayoutManager")
                // The first position may be partly shown, while the last must be fully shown.
                // Either can be RecyclerView.NO_POSITION (-1); for example, a single item taller
                // than the viewport gives last = -1.
                val firstVisible: Int = layout.findFirstVisibleItemPosition()
                val lastVisible: Int = layout.findLastCompletelyVisibleItemPosition()
                scrollVisibleListener?.invoke(firstVisible, lastVisible)
            }
            else -> {
                Log.d("SCROLLING_", "State: GridLayoutManager")
            }
        }
    }

}
