/*
 * Reports which rows of a RecyclerView are visible and, from those rows, the newest message
 * timestamp the current user has not yet seen. The first scroll event and every return to idle run
 * state(), which reads positions from a LinearLayoutManager and passes them to the visibility
 * callback. It then feeds each position to checkItem(), which fetches the row through the
 * item-at-index callback. A qualifying row's creation time goes to the seen callback, and
 * currentSeentTo keeps those reports strictly increasing.
 */
package com.selvolio.telematics.core.ui

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvolio.telematics.core.data.app.wrapper.MessageSeenUser

class MessengerSeenScrollListener(private val ssoId: String?, private val reverse: Boolean = false) : RecyclerView.OnScrollListener() {

  private var itemOnIdex: ((i: Int) -> MessageSeenUser?)? = null
  private var scrollVisibleListener: ((i: Int, i2: Int) -> Unit)? = null
  private var updateSeenFrom: ((t: String) -> Unit)? = null
  /**
   * Highest timestamp reported so far, compared as strings, so any timestamp that sorts after "0"
   * passes the first check.
   */
  private var currentSeentTo = "0"

  fun scrollVisibleListener(scrollVisibleListener: ((i: Int, i2: Int) -> Unit)) {
    this.scrollVisibleListener = scrollVisibleListener
  }

  fun itemOnIndex(itemOnIdex: ((i: Int) -> MessageSeenUser?)) {
    this.itemOnIdex = itemOnIdex
  }

  fun updateSeenFromListener(updateSeenFrom: ((t: String) -> Unit)) {
    this.updateSeenFrom = updateSeenFrom
  }

  override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    super.onScrollStateChanged(recyclerView, newState)
    Log.d("SCROLLING_", "STATE $newState")
    if (newState == RecyclerView.SCROLL_STATE_IDLE) state(recyclerView)
  }

  /**
   * Gives one check as soon as the first scroll callback arrives, before any idle state is
   * reached.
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
    val layoutManager = recyclerView.layoutManager
    if (layoutManager is LinearLayoutManager) {
      var start = layoutManager.findFirstVisibleItemPosition()
      // The end is the last completely visible row, so a partly shown final row is not checked; if
      // it comes before start, both loops are skipped.
      var end = layoutManager.findLastCompletelyVisibleItemPosition()
      scrollVisibleListener?.invoke(start, end)
      if (!ssoId.isNullOrEmpty() && itemOnIdex != null) {
        try {
          if (reverse) {
            if (start <= end) {
              while (true) {
                checkItem(start)
                if (start == end) break
                start++
              }
            }
          } else {
            // Rows are visited from end down to start, and only a newer timestamp passes
            // shouldUpdateSeen. For example, with rows holding "300" then "200", "300" is reported
            // and "200" is dropped.
            if (end >= start) {
              while (true) {
                checkItem(end)
                if (end == start) break
                end--
              }
            }
          }
        } catch (e: Exception) {
          Log.e(TAG, "ScrollListener", e)
        }
      }
    }
  }

  private fun checkItem(index: Int) {
    val item = itemOnIdex?.invoke(index)
    // shouldUpdateSeen is evaluated last so the mark moves only for rows from another sender that
    // the user has not seen.
    if (item != null && item.message.senderId != ssoId && !item.isSeenByUser(ssoId) && shouldUpdateSeen(item.message.created)) {
      updateSeenFrom?.invoke(item.message.created)
    }
  }

  // Only report a newer "seen up to" timestamp than the last one reported
  private fun shouldUpdateSeen(seenTo: String): Boolean {
    if (currentSeentTo < seenTo) {
      currentSeentTo = seenTo
      return true
    }
    return false
  }

  companion object {
    private const val TAG: String = "MessengerSeenScroll"
  }
}
