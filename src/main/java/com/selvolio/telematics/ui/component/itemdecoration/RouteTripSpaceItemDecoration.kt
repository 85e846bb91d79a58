/*
 * Spaces a route-trip list so that every row gets the same horizontal gap, but only header rows of
 * RouteTripGroupAdapterV3 get vertical gaps. Each gap uses leftRight or topBottom when nonzero,
 * and space otherwise. reverse swaps which edge is always padded and which is padded only at
 * position 0.
 */
package com.selvolio.telematics.ui.component.itemdecoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.selvolio.telematics.ui.adapter.RouteTripGroupAdapterV3

class RouteTripSpaceItemDecoration(
    private var space: Int = 0,
    private var topBottom: Int = 0,
    private var leftRight: Int = 0,
    private val reverse: Boolean = false,
    private val ignoreFirtRow: Boolean = true
) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Without ignoreFirtRow every row is treated as the first one
        val itemPosition =
            if (ignoreFirtRow) parent.getChildAdapterPosition(view) else 0

        val viewHolder = parent.getChildViewHolder(view)
        outRect.left = if (leftRight == 0) space else leftRight
        outRect.right = if (leftRight == 0) space else leftRight
        // RecyclerView clears outRect before asking each decoration, so non-header holders keep
        // zero top and bottom and sit flush within their group.
        if (viewHolder is RouteTripGroupAdapterV3.HeaderViewHolder) {
            if (reverse) {
                outRect.top = if (topBottom == 0) space else topBottom
                // Example with space 8 and reverse on: the header at position 0 gets top 8 and
                // bottom 8, and later headers get only top 8.
                if (itemPosition == 0)
                    outRect.bottom = if (topBottom == 0) space else topBottom
            } else {
                outRect.bottom = if (topBottom == 0) space else topBottom
                if (itemPosition == 0) // Add top margin only for the first item to avoid double space between items
                    outRect.top = if (topBottom == 0) space else topBottom
            }
        }
    }
}
