// Stand-in for com.etebarian.meowbottomnavigation.MeowBottomNavigation (a UI widget; not served): a plain bottom
// bar of icon cells, the shown one on a filled circle, each with a badge for a count.
package com.etebarian.meowbottomnavigation

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Lays the cells out as equal-width slots in a white horizontal bar. Selection is shown only
 * through colours: the selected icon turns white on a blue circle and the others turn grey. A
 * click selects its cell before the listener runs, and each cell's red badge stays hidden until
 * setCount.
 */
class MeowBottomNavigation @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    class Model(var id: Int, var icon: Int)

    private class Cell(val model: Model, val view: FrameLayout, val icon: ImageView, val badge: TextView)

    private val cells = ArrayList<Cell>()
    private var onClickMenu: ((Model) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        setBackgroundColor(Color.WHITE)
    }

    fun add(model: Model) {
        val size = (resources.displayMetrics.density * 44).toInt()
        val icon = ImageView(context).apply {
            setImageResource(model.icon)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setPadding(size / 5, size / 5, size / 5, size / 5)
        }
        val badge = TextView(context).apply {
            setTextColor(Color.WHITE)
            textSize = 10f
            gravity = Gravity.CENTER
            minWidth = size / 3
            minHeight = size / 3
            background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(Color.rgb(229, 57, 53)) }
            visibility = GONE
        }
        val view = FrameLayout(context).apply {
            addView(icon, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
            addView(badge, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER).apply {
                leftMargin = size / 2
                bottomMargin = size / 2
            })
            setOnClickListener {
                show(model.id, true)
                onClickMenu?.invoke(model)
            }
        }
        cells.add(Cell(model, view, icon, badge))
        addView(view, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        paint(cells.last(), false)
    }

    /** Marks the cell with this id as the shown one; there is no animation to enable. */
    fun show(id: Int, enableAnimation: Boolean = true) {
        cells.forEach { paint(it, it.model.id == id) }
    }

    /** An empty count shows a plain dot. */
    fun setCount(id: Int, count: String) {
        cells.find { it.model.id == id }?.badge?.apply {
            text = count
            visibility = VISIBLE
        }
    }

    fun clearCount(id: Int) {
        cells.find { it.model.id == id }?.badge?.visibility = GONE
    }

    fun setOnClickMenuListener(listener: (Model) -> Unit) {
        onClickMenu = listener
    }

    private fun paint(cell: Cell, selected: Boolean) {
        cell.view.isSelected = selected
        cell.icon.imageTintList = ColorStateList.valueOf(if (selected) Color.WHITE else Color.rgb(97, 97, 97))
        cell.icon.background = if (selected) GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(Color.rgb(25, 118, 210)) } else null
    }
}
