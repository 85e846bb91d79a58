/*
 * A row view that inflates a layout holding a label and a checkbox, fills both from the
 * CheckboxRow styled attributes, and lets a tap on the row's root view toggle the checkbox.
 * Callers read the state with isCheck, set it with check, and observe changes through
 * setOnCheckedChange.
 */
package com.selvolio.telematics.ui.component

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.selvolio.telematics.R
import kotlinx.android.synthetic.main.view_checkbox_row.view.*

class CheckboxRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_checkbox_row, this)
        context.theme.obtainStyledAttributes(attrs, R.styleable.CheckboxRow, 0, 0).apply {
            try {
                // Attribute index 2 is the label, 0 is the initial state (false when absent) and 1
                // is the checkbox background.
                text.text = getString(2)
                checkbox.isChecked = getBoolean(0, false)
                checkbox.background = getDrawable(1)
            } finally {
                recycle()
            }
        }

        root.setOnClickListener {
            // Changing isChecked here fires the listener from setOnCheckedChange, so row taps are
            // reported like direct checkbox taps.
            checkbox.isChecked = !checkbox.isChecked
        }
    }

    fun setOnCheckedChange(listener: (isChecked: Boolean) -> Unit) {
        // Each call replaces the previous listener, and calls to check() also reach it.
        checkbox.setOnCheckedChangeListener { _, isChecked ->
            listener(isChecked)
        }
    }

    val isCheck: Boolean get() = checkbox.isChecked
    fun check(isCheck: Boolean) { checkbox.isChecked = isCheck }

}
