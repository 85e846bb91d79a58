/*
 * Lets a RecyclerView row be swiped to the left while moving only the sub-view that the
 * setSwipeView provider returns for it. The provider is called again on every callback. Because of
 * that, a null answer both blocks the swipe in getMovementFlags and turns the draw, select and
 * clear hooks into no-ops. Until setSwipeView runs, no row can be swiped.
 */
package com.selvolio.telematics.ui.component

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swipe-only touch callback. Only the view that setSwipeView gives for a row slides to the left,
 * uncovering what lies behind it; a row without one does not swipe. A full swipe reports the row.
 */
class SwipeController : ItemTouchHelper.Callback() {

    private var swipeView: ((RecyclerView.ViewHolder) -> View?)? = null
    private var swipedListener: ((RecyclerView.ViewHolder) -> Unit)? = null

    fun setSwipeView(provider: (RecyclerView.ViewHolder) -> View?) {
        swipeView = provider
    }

    fun setSwipedListener(listener: (RecyclerView.ViewHolder) -> Unit) {
        swipedListener = listener
    }

    /**
     * Drag flags are 0, so rows can never be reordered; LEFT is offered only when the provider
     * returns a view.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (swipeView?.invoke(viewHolder) != null) makeMovementFlags(0, ItemTouchHelper.LEFT) else 0

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        swipedListener?.invoke(viewHolder)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // Here the holder can be null, and then the let chain calls nothing.
        viewHolder?.let { swipeView?.invoke(it) }?.let { getDefaultUIUtil().onSelected(it) }
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                             dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val view = swipeView?.invoke(viewHolder) ?: return
        // The default util is handed the provider's view instead of itemView, so only that view
        // moves by dX.
        getDefaultUIUtil().onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        swipeView?.invoke(viewHolder)?.let { getDefaultUIUtil().clearView(it) }
    }
}
