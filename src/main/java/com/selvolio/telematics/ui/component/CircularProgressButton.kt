/*
 * A layout that switches an inner button between a text label and a progress indicator.
 * animateProgress clears the label and shows the indicator; animateButton restores the sign-in
 * label and hides it.
 */
package com.selvolio.telematics.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.selvolio.telematics.R
import kotlinx.android.synthetic.main.view_circular_progress_button.view.*

class CircularProgressButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr){

    // Records the inner button's width on the first animateProgress call, while it still shows
    // text; 0 means not yet recorded.
    private var defWidth = 0
    init {
        View.inflate(context, R.layout.view_circular_progress_button, this)
    }

    fun animateProgress(){

        if (defWidth == 0)
            defWidth = circularButtonInside.width

        circularButtonInside.text = ""
        circularProgress.visibility = View.VISIBLE
    }

    fun animateButton(){
        // The label is always reset to the sign_in string, whatever text the layout set.
        circularButtonInside.text = context.getString(R.string.sign_in)
        circularProgress.visibility = View.GONE
    }


}
