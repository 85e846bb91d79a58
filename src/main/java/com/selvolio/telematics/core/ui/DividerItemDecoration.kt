/*
 * Item decoration with two exclusive modes chosen by its properties. When spacePx is positive and
 * no drawable is set, getItemOffsets reserves blank space around items in a linear list or a grid.
 * When a drawable is set and spacePx is zero, onDrawOver paints it as a line at the bottom of each
 * child. Any other combination defers both calls to the default ItemDecoration behaviour, and
 * since the properties are vars, changes are read on the next call.
 */
package com.selvolio.telematics.core.ui

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class DividerItemDecoration(
    var orientation: Orientation? = Orientation.VERTICAL,
    var layout: Layout = Layout.LINEAR,
    var spacePx: Int = 0,
    var spanCount: Int = 0,
    private val includeEdge: Boolean = true,
    private val includeFirst: Boolean = false,
    var drawable: Drawable? = null
) :
    RecyclerView.ItemDecoration() {

    @Suppress("SpellCheckingInspection")
    private val mBounds = Rect()
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (spacePx > 0 && drawable == null) {
            val position = parent.getChildAdapterPosition(view)
            if (layout == Layout.LINEAR) {
                // A null or HORIZONTAL orientation both take the horizontal branch, which puts the
                // gap on the right instead of the bottom.
                if (orientation != null && orientation == Orientation.VERTICAL) {
                    outRect.bottom = spacePx
                    if (position == 0 && includeFirst) outRect.top = spacePx
                    if (includeEdge) {
                        outRect.left = spacePx
                        outRect.right = spacePx
                    }
                } else {
                    outRect.right = spacePx
                    if (position == 0 && includeFirst) outRect.left = spacePx
                    if (includeEdge) {
                        outRect.top = spacePx
                        outRect.bottom = spacePx
                    }
                }
            } else {
                // Columns come from position modulo spanCount, so spanCount must be positive here.
                // With spanCount 3, spacePx 30 and includeEdge, the columns get left/right of
                // 30/10, 20/20 and 10/30, so outer edges and each inner gap are all 30.
                val column = position % spanCount
                if (includeEdge) {
                    outRect.left = spacePx - column * spacePx / spanCount
                    outRect.right = (column + 1) * spacePx / spanCount
                    if (position < spanCount) outRect.top = spacePx
                    outRect.bottom = spacePx
                } else {
                    // Without the edge the same example gives 0/20, 10/10 and 20/0, so outer edges
                    // get nothing and inner gaps still sum to 30.
                    outRect.left = column * spacePx / spanCount
                    outRect.right = spacePx - (column + 1) * spacePx / spanCount
                    if (position >= spanCount) outRect.top = spacePx
                }
            }
        } else {
            super.getItemOffsets(outRect, view, parent, state)
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (drawable != null && spacePx == 0) {
            c.save()
            val left: Int
            val right: Int
            // With clipToPadding the line spans only the padded area and the canvas is clipped to
            // it; otherwise it spans the full width.
            if (parent.clipToPadding) {
                left = parent.paddingLeft
                right = parent.width - parent.paddingRight
                c.clipRect(
                    left,
                    parent.paddingTop,
                    right,
                    parent.height - parent.paddingBottom
                )
            } else {
                left = 0
                right = parent.width
            }
            // no divider is drawn below the last child
            for (i in 0 until parent.childCount - 1) {
                val child = parent.getChildAt(i)
                parent.getDecoratedBoundsWithMargins(child, mBounds)
                // Orientation and layout are ignored here; translationY keeps the line on a moving
                // child, and the drawable's intrinsic height sets the thickness, drawn upward from
                // the bottom.
                val bottom = mBounds.bottom + child.translationY.roundToInt()
                val top = bottom - drawable!!.intrinsicHeight
                drawable!!.setBounds(left, top, right, bottom)
                drawable!!.draw(c)
            }
            c.restore()
        } else {
            super.onDrawOver(c, parent, state)
        }
    }

    enum class Orientation {
        /**
         * Orientation specifying vertical orientation.
         */
        VERTICAL,

        /**
         * Orientation specifying horizontal orientation.
         */
        HORIZONTAL
    }

    enum class Layout {
        LINEAR, GRID
    }
}
