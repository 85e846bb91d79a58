/*
 * Wraps a list-bearing content view in a pull-down search bar. While search is enabled and the bar
 * is closed, the layout intercepts every touch and sorts the gesture on its first move into a
 * sideways swipe, a list scroll or a downward drag. Swipes and scrolls are replayed to the content
 * with one axis pinned to the touch-down point, and drags move the content and the hidden bar with
 * the finger. Releasing past the pull threshold opens the bar, focuses the text field and shows
 * the keyboard. Any other release snaps back through collapse.
 */
package com.selvolio.telematics.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvolio.telematics.R
import com.selvolio.telematics.core.util.ext.dpiToPx
import com.selvolio.telematics.core.util.ext.hideKeyboard
import com.selvolio.telematics.core.util.ext.showKeyboard
import kotlin.math.abs

class PullToSearchLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * UNKNOWN means idle or not yet classified. The first move after a down turns it into SWIPE,
     * SCROLL or DRAG, and only expand sets EXPAND.
     */
    enum class State {
        EXPAND,
        SCROLL,
        SWIPE,
        DRAG,
        UNKNOWN
    }

    /**
     * These hold the touch-down point. Local coordinates pin the unused axis when moves are
     * replayed, and raw coordinates measure drag distance and direction.
     */
    private var xRawPoint = 0f
    private var yRawPoint = 0f
    private var xPoint = 0f
    private var yPoint = 0f
    private var yDistance = 0f
    private var xDistance = 0f
    private var state = State.UNKNOWN
    private var isSearchEnabled = false
    private var searchListener: ((String) -> Unit)? = null
    private var confirmSearchListener: ((String) -> Unit)? = null
    private var isLoading = false
    /**
     * Armed while a drag is held beyond pullDistance. A release while it is set opens the bar
     * instead of snapping back.
     */
    private var keepExpand = false
    private var swipeSupport = false
    /**
     * Height of the search bar in px. The closed bar sits at minus this value, and the open bar
     * pushes the content down by the same amount.
     */
    private var frameHeaderHeight = 70.dpiToPx()
    /**
     * A downward drag must exceed this many px before a release opens the bar.
     */
    private var pullDistance = 130.dpiToPx()

    init {
        // attach layout
        LayoutInflater.from(context)
            .inflate(R.layout.view_pulltosearch, this, true)

        // keyboard search action
        findViewById<EditTextBack>(R.id.editText).setOnEditorActionListener { _, _, _ ->
            confirmSearchListener?.invoke(findViewById<EditTextBack>(R.id.editText).text.toString())
            // Collapse runs only after the confirm listener has the text. Returning true consumes
            // every editor action, whatever its action id.
            collapse()
            true
        }

        findViewById<EditTextBack>(R.id.editText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.ic_search)
                } else {
                    findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.ic_close)
                }
                // The listener fires only while the field is focused. Text changed after collapse
                // has cleared focus therefore never reaches the search listener.
                if (findViewById<EditTextBack>(R.id.editText).isFocused) {
                    searchListener?.invoke(s.toString())
                }
            }

        })

        // collapse on back key press
        findViewById<EditTextBack>(R.id.editText).setOnBackKeyListener {
            collapse()
        }

        findViewById<ImageView>(R.id.icon).setOnClickListener {
            // The icon works as a clear button while it shows the close image. Clearing the text
            // triggers onTextChanged again with empty text.
            if (findViewById<EditTextBack>(R.id.editText).editableText.isNullOrEmpty().not())
                findViewById<EditTextBack>(R.id.editText).editableText.clear()
        }

        // filter field takes no keyboard input
        filter().keyListener = null
        // touch listeners that never consume events
        content().setOnTouchListener { _, _ ->
            false
        }
        recyclerView().setOnTouchListener { _, _ ->
            false
        }
        filter().setOnTouchListener { _, _ ->
            false
        }

    }

    /**
     * @param support set true if need swipe actions on you recycler view
     */
    fun swipeSupport(support: Boolean) {
        swipeSupport = support
    }

    /**
     * @param searchListener listen search event
     */
    fun setOnSearchListener(searchListener: (String) -> Unit) {
        this.searchListener = searchListener
    }

    /**
     * @param confirmSearchListener listen confirm search event
     */
    fun setOnConfirmSearchListener(confirmSearchListener: (String) -> Unit) {
        this.confirmSearchListener = confirmSearchListener
    }

    /**
     * @param value set loading state
     * @return current loading state
     */
    fun isLoading(value: Boolean? = null): Boolean {
        // A null value changes neither the flag nor the progress bar, so the call then works as a
        // plain getter.
        value?.let {
            isLoading = it
            if (it) findViewById<ProgressBar>(R.id.progress).visibility =
                View.VISIBLE
            else findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        }
        return isLoading
    }

    /**
     * @param value enable/disable search feature
     */
    fun setSearchEnabled(value: Boolean) {
        isSearchEnabled = value
    }

    /**
     * @return content view
     */
    fun content(): RelativeLayout {
        return findViewById(R.id.content)
    }

    /**
     * @return recycler view
     */
    fun recyclerView(): RecyclerView {
        return findViewById(R.id.recyclerView)
    }

    fun filter(): EditText {
        return findViewById(R.id.filterField)
    }

    /**
     * @return is ui expand
     */
    fun isExpand(): Boolean {
        // Outside EXPAND, the bar still counts as open if the search bar itself holds focus.
        return when (state) {
            State.EXPAND -> true
            else -> {
                findViewById<RelativeLayout>(R.id.searchBar).isFocused
            }
        }
    }

    private fun expand() {
        state = State.EXPAND
        // The content is disabled while the bar is open, and collapse re-enables it.
        content().isEnabled = false
        findViewById<EditTextBack>(R.id.editText).requestFocus()
        findViewById<EditTextBack>(R.id.editText).showKeyboard()
        showAnimation()
    }

    /**
     * collapse ui
     */
    fun collapse() {
        // Also used as the snap-back after any ordinary release, so it runs even when the bar was
        // never opened.
        state = State.UNKNOWN
        content().isEnabled = true
        keepExpand = false
        findViewById<EditTextBack>(R.id.editText).clearFocus()
        findViewById<EditTextBack>(R.id.editText).hideKeyboard()
        hideAnimation()
    }

    @SuppressLint("Recycle")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // on disable state just pass events
        if (!isSearchEnabled) {
            // Every event is consumed and relayed, because onInterceptTouchEvent still claims
            // gestures whenever the bar is not open.
            content().dispatchTouchEvent(event)
            return true
        }

        when {
            // swipe down action down
            event?.action == MotionEvent.ACTION_DOWN -> {
                // While the bar is open, children receive touches directly. A down reaching here
                // was unclaimed, and returning false refuses the rest of that gesture.
                if (state == State.EXPAND) {
                    return false
                }
                xPoint = event.x
                yPoint = event.y
                yRawPoint = event.rawY
                xRawPoint = event.rawX
                yDistance = 0F
                xDistance = 0F
                state = State.UNKNOWN
                // Stopping running animations lets a new drag start from wherever an unfinished
                // collapse left the views.
                cancelAnimation()
                content().dispatchTouchEvent(event)
            }
            // swipe down action up
            event?.action == MotionEvent.ACTION_UP -> {
                if (state == State.EXPAND) {
                    return false
                }
                when {
                    // The content gets a synthetic cancel instead of the up, so a pull that opens
                    // the bar never lands as a click on a list item.
                    keepExpand -> {
                        val cancelEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0F, 0F, 0)
                        content().dispatchTouchEvent(cancelEvent)
                        cancelEvent.recycle()
                        expand()
                    }
                    // A drag released short of pullDistance also cancels the content's gesture,
                    // then animates the bar back out of view.
                    state == State.DRAG -> {
                        val cancelEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0F, 0F, 0)
                        content().dispatchTouchEvent(cancelEvent)
                        cancelEvent.recycle()
                        collapse()
                    }
                    else -> {
                        // A swipe, scroll or unclassified tap ends normally in the content. The
                        // collapse only resets translations and focus.
                        content().dispatchTouchEvent(event)
                        collapse()
                    }
                }
            }
            // gesture taken by a parent
            event?.action == MotionEvent.ACTION_CANCEL -> {
                if (state == State.EXPAND) {
                    return false
                }
                content().dispatchTouchEvent(event)
                collapse()
            }
            // swipe down action move
            event?.action == MotionEvent.ACTION_MOVE -> {
                when (state) {
                    State.EXPAND -> {
                        return false
                    }
                    State.SWIPE -> {
                        // The move is replayed with y fixed at the down point, so the content sees
                        // a purely horizontal swipe.
                        val start = event.x
                        val stateEvent =
                            MotionEvent.obtain(
                                event.downTime,
                                event.eventTime,
                                event.action,
                                start,
                                yPoint,
                                event.metaState
                            )
                        content().dispatchTouchEvent(stateEvent)
                        stateEvent.recycle()
                    }
                    State.DRAG -> {
                        // The drag is measured from touch-down and clamped at zero. With
                        // pullDistance at 130dp, a 150dp pull leaves the views at their last
                        // position and arms keepExpand. Moving back to 120dp disarms it and the
                        // views follow again.
                        yDistance = event.rawY - yRawPoint
                        xDistance = event.rawX - xRawPoint
                        if (yDistance <= 0) {
                            yDistance = 0F
                        }
                        if (yDistance <= pullDistance) {
                            moveAnimation(yDistance)
                            keepExpand = false
                        } else keepExpand = true
                    }
                    State.SCROLL -> {
                        // The move is replayed with x fixed at the down point, so the content sees
                        // a purely vertical scroll.
                        val start = event.y
                        val stateEvent =
                            MotionEvent.obtain(
                                event.downTime,
                                event.eventTime,
                                event.action,
                                xPoint,
                                start,
                                event.metaState
                            )
                        content().dispatchTouchEvent(stateEvent)
                        stateEvent.recycle()

                    }
                    else -> {
                        // SWIPE wins when the finger moved more sideways than down and
                        // swipeSupport is on.
                        val deltaX: Float = abs(event.rawX - xRawPoint)
                        // Only the first move classifies, and that event is not forwarded. Checks
                        // run in order: a list scrolled away from its top with items becomes
                        // SCROLL, an upward move with item 0 fully visible becomes SCROLL, and
                        // anything else becomes DRAG. For example, with item 0 visible, a move of
                        // 20px down and 5px sideways is a DRAG. An empty adapter fails the item
                        // count check, and its missing position fails the top check, so it also
                        // drags.
                        val deltaY: Float = abs(event.rawY - yRawPoint)
                        state = try {
                            when {
                                deltaX > deltaY && swipeSupport -> State.SWIPE
                                recyclerView().layoutManager!!.let { it as LinearLayoutManager }
                                    .findFirstCompletelyVisibleItemPosition() != 0 && recyclerView().adapter!!.itemCount > 0 -> State.SCROLL
                                yRawPoint > event.rawY && (recyclerView().layoutManager!!.let { it as LinearLayoutManager }
                                    .findFirstCompletelyVisibleItemPosition() == 0) -> State.SCROLL
                                else -> State.DRAG
                            }
                        } catch (e: Exception) {
                            // A null layout manager or adapter, or a layout manager that is not a
                            // LinearLayoutManager, throws above and falls back to dragging.
                            State.DRAG
                        }

                    }
                }
            }
        }
        // A null event matches no branch and is still consumed.
        return true
    }

    private fun moveAnimation(distance: Float) {
        // Zero duration makes the views track the finger. The bar sits at distance minus
        // frameHeaderHeight: at distance 0 it is fully hidden above, and at distance equal to
        // frameHeaderHeight it is fully shown.
        content().animate()
            .translationY(distance)
            .setDuration(0)
            .start()
        findViewById<RelativeLayout>(R.id.searchBar).animate()
            .translationY(distance - frameHeaderHeight)
            .setDuration(0)
            .start()
    }


    private fun showAnimation() {
        // This is the open layout: the bar rests at 0 and the content sits exactly one bar height
        // lower.
        content().animate()
            .translationY(frameHeaderHeight.toFloat())
            .setDuration(200)
            .start()
        findViewById<RelativeLayout>(R.id.searchBar).animate()
            .translationY(0F)
            .setDuration(200)
            .start()
    }


    private fun hideAnimation() {
        // This is the closed layout: the content returns to 0 and the bar moves one bar height
        // above its resting place.
        content().animate()
            .translationY(0F)
            .setDuration(200)
            .start()
        findViewById<RelativeLayout>(R.id.searchBar).animate()
            .translationY(frameHeaderHeight.toFloat() * -1)
            .setDuration(200)
            .start()
    }

    private fun cancelAnimation() {
        content().animate().cancel()
        findViewById<RelativeLayout>(R.id.searchBar).animate().cancel()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // While the bar is closed, every touch is taken from the children and routed through
        // onTouchEvent. While it is open, the field and list receive touches directly.
        return state != State.EXPAND
    }
}
