/*
 * Pads every RecyclerView item on the left, on the right and on one vertical edge. Position 0 also
 * gets the opposite vertical edge, so the list has equal gaps at both ends, and ignoreFirtRow
 * turns that extra gap off.
 */
package com.selvolio.telematics.ui.component.itemdecoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(
    private var space: Int = 0,
    private var topBottom: Int = 0,
    private var leftRight: Int = 0,
    private val reverse: Boolean = false,
    private val ignoreFirtRow: Boolean = false
) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        // A view being removed can report NO_POSITION (-1), which simply counts as not the first
        // row.
        val itemPosition = parent.getChildAdapterPosition(view)
        outRect.left = if (leftRight == 0) space else leftRight
        outRect.right = if (leftRight == 0) space else leftRight
        // With reverse, the shared gap goes on top and position 0 also gets a bottom gap. With
        // topBottom 4 and space 10, both gaps are 4.
        if (reverse) {
            outRect.top = if (topBottom == 0) space else topBottom
            if (itemPosition == 0 && !ignoreFirtRow)
                outRect.bottom = if (topBottom == 0) space else topBottom
        } else {
            outRect.bottom = if (topBottom == 0) space else topBottom
            if (itemPosition == 0 && !ignoreFirtRow) // Add top margin only for the first item to avoid double space between items
                outRect.top = if (topBottom == 0) space else topBottom
        }
    }
}
