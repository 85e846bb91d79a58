/*
 * Gives each RecyclerView item the same left, right and top gap. A nonzero leftRight or topBottom
 * overrides space on that axis, and otherwise space is used.
 */
package com.selvolio.telematics.ui.component.itemdecoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class DateRaneSpaceItemDecoration(
    private var space: Int = 0,
    private var topBottom: Int = 0,
    private var leftRight: Int = 0
) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        outRect.left = if (leftRight == 0) space else leftRight
        outRect.right = if (leftRight == 0) space else leftRight
        outRect.top = if (topBottom == 0) space else topBottom
    }
}
