/*
 * A compound view with four text fields: info, text, topText and bottomText. They are filled and
 * tinted from the DetailBox styled attributes when inflated, and each can be changed afterwards
 * through its own setter. One tint colour is shared by text, topText and bottomText, while info
 * keeps its layout colour both here and in textColor.
 */
package com.selvolio.telematics.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.selvolio.telematics.R
import kotlinx.android.synthetic.main.view_detailbox.view.*

class DetailBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_detailbox, this)
        context.theme.obtainStyledAttributes(attrs, R.styleable.DetailBox, 0, 0).apply {
            try {
                info.text = getString(2)
                text.text = getString(3)
                topText.text = getString(4)
                bottomText.text = getString(0)
                // Black is the tint when the attribute is absent.
                val tintColor = getColor(1, Color.BLACK)
                text.setTextColor(tintColor)
                topText.setTextColor(tintColor)
                bottomText.setTextColor(tintColor)
            } finally {
                recycle()
            }
        }
    }

    // Only three fields change, so info keeps whatever colour its layout gives it.
    fun textColor(color: Int) {
        text.setTextColor(color)
        topText.setTextColor(color)
        bottomText.setTextColor(color)
    }

    // A null value leaves the field empty.
    fun text(value: String?) {
        text.text = value
    }

    fun topText(value: String?) {
        topText.text = value
    }

    fun bottomText(value: String?) {
        bottomText.text = value
    }

    fun info(value: String?) {
        info.text = value
    }
}
