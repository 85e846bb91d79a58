/*
 * A text span that draws a drawable, held through a weak reference, centred vertically on its line
 * of text. getSize widens the line's font metrics so the drawable's bounds fit around the paint's
 * vertical centre, and reports the drawable's right bound as the span width. draw then moves the
 * canvas so the drawable's middle sits on that same centre. Once the referenced drawable has been
 * collected, the span measures zero wide and draws nothing.
 */
package com.selvolio.telematics.ui.component

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import java.lang.ref.WeakReference

class CenterImageSpan(drawable: WeakReference<Drawable>) : DynamicDrawableSpan() {

    /**
     * Replacing this reference changes what later getSize and draw calls measure and paint.
     */
    var drawable = drawable

    override fun getDrawable(): Drawable? {
        return drawable.get()
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?,
    ): Int {

        val d = getDrawable()
        val rect: Rect? = d?.bounds

        // Center the drawable vertically on the text line
        if (fm != null && rect != null) {
            val fmPaint = paint.fontMetricsInt
            val fontHeight = fmPaint.descent - fmPaint.ascent
            // Integer maths relative to the baseline: ascent -20 and descent 6 give fontHeight 26
            // and centerY -7, so a 30-pixel drawable sets ascent to -22 and bottom to 8.
            val centerY = fmPaint.ascent + fontHeight / 2
            val drawableHeight = rect.bottom - rect.top

            fm.ascent = centerY - drawableHeight / 2
            fm.top = fm.ascent
            fm.bottom = centerY + drawableHeight / 2
            fm.descent = fm.bottom
        }

        // The right bound is used as the width, which equals the drawable's width only when its
        // bounds start at 0.
        return rect?.right ?: 0
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint,
    ) {

        val drawable = getDrawable()

        // Save and restore keep the translation from reaching whatever is drawn after this span.
        canvas.save()
        // y is the baseline, so this is the same centre getSize used: y 100, descent 6 and ascent
        // -20 give 100 + 6 - 13 = 93.
        val lineHeight = y + paint.fontMetricsInt.descent - (paint.fontMetricsInt.descent - paint.fontMetricsInt.ascent) / 2
        // Continuing the example, a 30-pixel-high drawable starts at 93 - 15 = 78.
        val transY = if (drawable != null) lineHeight - (drawable.bounds.bottom - drawable.bounds.top) / 2 else 0

        canvas.translate(x, transY.toFloat())
        drawable?.draw(canvas)
        canvas.restore()
    }
}
