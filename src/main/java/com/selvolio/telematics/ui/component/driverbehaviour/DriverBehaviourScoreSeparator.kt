/*
 * Draws a horizontal line along the top of the view, with a V-shaped notch at its horizontal
 * centre that dips down towards the bottom edge. The colour, line thickness and notch width come
 * from styled attributes read once at construction. onDraw builds the four line segments from the
 * current width and height.
 */
package com.selvolio.telematics.ui.component.driverbehaviour

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.selvolio.telematics.R

class DriverBehaviourScoreSeparator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    
    // --------------------------- Config attributes -------------------
    
    private var color: Int
    private var size: Float
    private var arrowSize: Float

    // --------------------------- Painter -----------------------------
    
    private val paint = Paint()
    
    init {
        context.theme.obtainStyledAttributes(attrs, R.styleable.DriverBehaviourScoreSeparator, 0, 0).apply {
            try {
                color = getColor(R.styleable.DriverBehaviourScoreSeparator_separatorColor, Color.WHITE)
                size = getDimension(R.styleable.DriverBehaviourScoreSeparator_separatorWidth, dpToPx(10f))
                // By default the notch is 50dp wide and the line is 10dp thick.
                arrowSize = getDimension(R.styleable.DriverBehaviourScoreSeparator_arrowWidth, dpToPx(50f))
            } finally {
                recycle()
            }
        }
        
        // init paint
        paint.apply {
            isAntiAlias = true
            // Round caps let the four separate segments meet smoothly at the notch corners.
            style = Paint.Style.FILL_AND_STROKE
            color = this@DriverBehaviourScoreSeparator.color
            strokeCap = Paint.Cap.ROUND
            // The stroke width also serves as the inset from the top, the sides and the bottom,
            // which is more than the cap radius, so the round caps stay inside the view.
            strokeWidth = this@DriverBehaviourScoreSeparator.size
        }
    }
    
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        
        // Worked example: with a width of 400 and an arrowSize of 50, the notch runs from 175 to
        // 225 and its tip sits at 200, one stroke width above the bottom edge.
        val screenMiddleAxis = (width.toFloat() / 2f)
        val notchLeft = screenMiddleAxis - (arrowSize / 2f)
        val notchRight = notchLeft + arrowSize
        
        // Draw Left Line
        canvas?.drawLine(paint.strokeWidth + 0f, paint.strokeWidth + 0f, notchLeft, paint.strokeWidth + 0f, paint)
        
        // Draw Middle Left Line
        canvas?.drawLine(notchLeft, paint.strokeWidth + 0f, screenMiddleAxis, height - paint.strokeWidth, paint)
        
        // Draw Middle Right Line
        canvas?.drawLine(screenMiddleAxis, height - paint.strokeWidth, notchRight, paint.strokeWidth + 0f, paint)
        
        // Draw Right Line
        canvas?.drawLine(notchRight, paint.strokeWidth + 0f, width - paint.strokeWidth, paint.strokeWidth + 0f, paint)
        
    }
    
    /**
     * Converts density-independent pixels to pixels for the attribute defaults.
     */
    private fun dpToPx(value: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
}
