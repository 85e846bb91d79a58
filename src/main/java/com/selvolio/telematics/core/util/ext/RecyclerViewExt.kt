/*
 * Helpers for RecyclerView setup, item clicks, diffed adapter updates, delayed scrolling and
 * layout animation, mostly as nullable-receiver extensions that do nothing on null. The setup
 * helpers install a layout manager, then a DividerItemDecoration whose spacing is converted from
 * dp to px, then the adapter. Scrolling and message submission post their work to the view's
 * handler, which clearHandler can empty. The R.string.tag_is_animated tag is shared between
 * scheduleLayoutAnimation and submitMessengerMessages, so setting it in one changes which path the
 * other takes.
 */
package com.selvolio.telematics.core.util.ext

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import androidx.paging.PagedList
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.selvolio.telematics.core.R
import com.selvolio.telematics.core.data.app.wrapper.MessageSeenUser
import com.selvolio.telematics.core.ui.DividerItemDecoration
import com.selvolio.telematics.core.ui.MessagesPagedListAdapterBase

/**
 * compare decides identity, which yields moves, inserts and removals; compareContent decides
 * whether a matched item changed. The diff runs on the calling thread, and the adapter's data
 * should already match newList when the updates are dispatched.
 */
fun <T> RecyclerView.Adapter<*>.autoNotify(
    oldList: List<T>,
    newList: List<T>,
    compare: (T, T) -> Boolean,
    compareContent: (T, T) -> Boolean
) {
    val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {

        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return compare(oldList[oldItemPosition], newList[newItemPosition])
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return compareContent(oldList[oldItemPosition], newList[newItemPosition])
        }
    })

    diff.dispatchUpdatesTo(this)
}

/**
 * The position is read at click time, so it reflects moves since binding; it can be
 * RecyclerView.NO_POSITION (-1) while a layout is pending. The holder is returned for chaining.
 */
fun <T : RecyclerView.ViewHolder> T.clickListen(listener: (position: Int) -> Unit): T {
    itemView.setOnClickListener {
        listener.invoke(absoluteAdapterPosition)
    }
    return this
}

/**
 * The same as the single-argument version, but it also passes the clicked view.
 */
fun <T : RecyclerView.ViewHolder> T.clickListen(listener: (position: Int, view: View) -> Unit): T {
    itemView.setOnClickListener { view ->
        listener.invoke(absoluteAdapterPosition, view)
    }
    return this
}

fun <T : RecyclerView.ViewHolder> T.longClickListen(listen: (position: Int, view: View) -> Unit): T {
    itemView.setOnLongClickListener { view ->
        listen.invoke(absoluteAdapterPosition, view)
        // Returning true consumes the long press, so no ordinary click follows it.
        true
    }
    return this
}

/**
 * Setup adapter for linear layout
 * */
fun <VH : RecyclerView.ViewHolder> RecyclerView?.setupLinear(
    context: Context,
    adapter: RecyclerView.Adapter<VH>? = null,
    orientation: Int = RecyclerView.VERTICAL,
    reverse: Boolean = false,
    dividerSpace: Int = 0,
    dividerSpaceEdge: Boolean = true,
    dividerSpaceFirst: Boolean = false
) {
    if (this == null) return
    layoutManager = LinearLayoutManager(
        context,
        orientation,
        reverse
    )
    // For example, 8 dp at density 2.0 becomes 16 px.
    val dividerSpacePx = dividerSpace.dpiToPx()
    val orientationEnum =
        if (orientation == RecyclerView.VERTICAL) DividerItemDecoration.Orientation.VERTICAL else DividerItemDecoration.Orientation.HORIZONTAL
    // Decorations accumulate, so calling this again on the same view adds the spacing a second
    // time.
    addItemDecoration(
        DividerItemDecoration(
            orientationEnum,
            spacePx = dividerSpacePx,
            includeEdge = dividerSpaceEdge,
            includeFirst = dividerSpaceFirst
        )
    )

    (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    // A null adapter clears any adapter already set.
    this.adapter = adapter
}

/**
 * Setup adapter for grid layout
 * */
fun <VH : RecyclerView.ViewHolder> RecyclerView?.setupGrid(
    context: Context,
    adapter: RecyclerView.Adapter<VH>,
    spanCount: Int,
    dividerSpace: Int = 0,
    dividerSpaceEdge: Boolean = true
) {
    if (this == null) return
    layoutManager = GridLayoutManager(
        context,
        spanCount
    )
    addItemDecoration(
        DividerItemDecoration(
            layout = DividerItemDecoration.Layout.GRID,
            spacePx = dividerSpace.dpiToPx(),
            spanCount = spanCount,
            includeEdge = dividerSpaceEdge
        )
    )

    this.adapter = adapter
}

/**
 * Scrolls to the bottom - applicable only for linear layout managers
 */
fun RecyclerView?.scrollToBottom(
    totalCount: Int,
    offset: Int = 5,
    delay: Long = 200,
    reverse: Boolean = false,
    force: Boolean = false
) {
    try {
        // A null receiver or a non-linear layout manager makes this cast throw, which the catch
        // turns into a no-op. GridLayoutManager passes because it extends LinearLayoutManager.
        val linearLayoutManager = this?.layoutManager as LinearLayoutManager
        // In reverse mode it scrolls to position 0 only when the first fully visible index is at
        // most offset. For example, with offset 5, an index of 3 scrolls and an index of 9 does
        // not unless force is set.
        val scrollAction = if (reverse && (linearLayoutManager.findFirstCompletelyVisibleItemPosition() <= offset || force)) {
            Runnable {
                linearLayoutManager.smoothScrollToPosition(this, null, 0)
            }
        } else if (!reverse && (totalCount <= offset || linearLayoutManager.findLastVisibleItemPosition() >= totalCount - offset || force)) {
            Runnable {
                linearLayoutManager.smoothScrollToPosition(this, null, if (totalCount == 0) 0 else totalCount - 1)
            }
        } else null
        scrollAction?.let {
            // A detached view has no handler, so nothing is posted.
            this?.handler?.postDelayed(it, delay)
        }
    } catch (e: Exception) {
    }
}

/**
 * Scrolls to the given position after a delay
 */
fun RecyclerView?.scrollToPositionDelay(position: Int = 0, delay: Long = 200) {
    this?.postDelayed({
        this.scrollToPosition(position)
    }, delay)
}


/**
 * Animates the layout change
 */
fun RecyclerView?.scheduleLayoutAnimation(anim: Int, onlyOnce: Boolean = false) {
    // The tag is checked and then set before animating, so later onlyOnce calls skip. Calls
    // without onlyOnce always animate and never set the tag.
    if (onlyOnce && this?.getTag(R.string.tag_is_animated) == true) return

    if (onlyOnce) this?.setTag(R.string.tag_is_animated, true)

    if (this != null) layoutAnimation = AnimationUtils.loadLayoutAnimation(context, anim)
    this?.scheduleLayoutAnimation()
}

/**
 * Clears all Callbacks and Messages for this recycler
 */
fun RecyclerView?.clearHandler(): Unit? = this?.let { recycler ->
    recycler.handler?.let {
        //clear all future updates
        it.removeCallbacksAndMessages(null)
    }
}

/**
 * The first call, with the tag unset, sets the tag and submits on the next handler pass,
 * optionally animating. Later calls wait 500 ms and work out newMessage before submitting: either
 * the adapter is empty and the list is not, or isNewMessage approves the first item. When it is a
 * new message, they notify and scroll with reverse set.
 */
fun <VH : RecyclerView.ViewHolder> RecyclerView?.submitMessengerMessages(
    list: PagedList<MessageSeenUser>,
    adapter: MessagesPagedListAdapterBase<VH>,
    anim: Int = -1,
    notify: (() -> Unit)? = null) {
    if (this?.getTag(R.string.tag_is_animated) == true) {
        this?.handler?.postDelayed({
            var newMessage = false
            try {
                // Any exception here, such as reading item 0 of an empty list, leaves newMessage
                // false.
                newMessage = (adapter.itemCount == 0 && list.size > 0) || adapter.isNewMessage(list.get(0), true)
            } catch (e: Exception) {}

            adapter.submitList(list)

            if (adapter.itemCount > 0 && newMessage) {
                notify?.invoke()
                this.scrollToBottom(adapter.itemCount, reverse = true)
            }
        }, 500)
    } else {
        // The tag is set before the posted submit runs, so a call that arrives in between takes
        // the delayed branch.
        this?.setTag(R.string.tag_is_animated, true)
        this?.handler?.post {
            adapter.submitList(list)
            if (anim != -1) this.scheduleLayoutAnimation(anim)
        }
    }
}
