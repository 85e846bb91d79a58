/*
 * A custom view that draws a row of five stars for a score from 0 to 5 in half-star steps. Three
 * drawable resources from the EWRatingBar attributes (background, full and half star) are turned
 * into bitmaps and rescaled to a tenth of the measured width on every measure pass. onDraw paints
 * each star into a rectangle twice the larger bitmap's size, moving one star width right per slot.
 * showScore clamps the score into range and triggers a redraw.
 */
package com.selvolio.telematics.ui.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.VectorDrawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.selvolio.telematics.R

class EWRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): View(context, attrs, defStyleAttr) {

    private var starProgress: Bitmap? = null
    private var starHalf: Bitmap? = null
    private var starBckg: Bitmap? = null

    /**
     * Shows 2.5 until showScore is first called; after that it stays within 0 to 5.
     */
    private var progress = 2.5f
    /**
     * This rectangle is reused and reset on every draw instead of being allocated there.
     */
    private val ratingStarRect = RectF()

    @DrawableRes
    private val starBckgResourceId: Int
    @DrawableRes
    private val starProgressResourceId: Int
    @DrawableRes
    private val starHalResourceId: Int

    init {
        context.theme.obtainStyledAttributes(attrs, R.styleable.EWRatingBar, 0, 0).apply {
            try {
                // Index 0 is the background, 2 the full star and 1 the half star. A missing
                // attribute gives 0, which getBitmap turns into no bitmap, leaving that kind of
                // slot unpainted.
                starBckgResourceId = getResourceId(0, 0)
                starProgressResourceId = getResourceId(2, 0)
                starHalResourceId = getResourceId(1, 0)
            } finally {
                recycle()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A width of 500 gives 50-pixel bitmaps, which starWidth doubles to 100, so the five stars
        // span the full 500.
        val dstWidth = MeasureSpec.getSize(widthMeasureSpec)/10f
        starBckg = createScaledBitmap(starBckgResourceId, dstWidth)
        starProgress = createScaledBitmap(starProgressResourceId, dstWidth)
        starHalf = createScaledBitmap(starHalResourceId, dstWidth)
    }

    private fun createScaledBitmap(@DrawableRes drawableId: Int, dstWidth: Float): Bitmap? {
        // Widths under one pixel, as in early measure passes, yield no bitmap.
        if (dstWidth.toInt() < 1) return null
        val bitmap = getBitmap(drawableId)
        bitmap?.let {
            // The aspect ratio is kept: a 200x180 bitmap scaled to width 50 gives ratio 4 and
            // height 45.
            val ratio = it.width / dstWidth
            val dstHeight = it.height / ratio
            return Bitmap.createScaledBitmap(it, dstWidth.toInt(), dstHeight.toInt(), true)
        }
        return null
    }

    private fun getBitmap(@DrawableRes drawableId: Int): Bitmap? {
        if (drawableId == 0) return null
        // Only bitmap and vector drawables produce a bitmap; any other drawable type gives null.
        return when (val drawable = ContextCompat.getDrawable(context, drawableId)) {
            is BitmapDrawable -> {
                BitmapFactory.decodeResource(resources, drawableId)
            }
            is VectorDrawable -> {
                getBitmap(drawable)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Vector drawables are rasterised at their intrinsic size and then rescaled by
     * createScaledBitmap.
     */
    private fun getBitmap(vectorDrawable: VectorDrawable): Bitmap {
        val bitmap = Bitmap.createBitmap(
            vectorDrawable.intrinsicWidth,
            vectorDrawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
        vectorDrawable.draw(canvas)
        return bitmap
    }

    // Stars are drawn at twice the size of the larger bitmap
    private fun starWidth(): Float {
        val bckgWidth = starBckg?.width?.toFloat()
        val progWidht = starProgress?.width?.toFloat()
        // The half-star bitmap is not counted, so a larger half star is squeezed into this size.
        val maxWidth = when {
            bckgWidth == null && progWidht == null -> 0f
            bckgWidth == null -> progWidht as Float
            progWidht == null -> bckgWidth
            else -> if (bckgWidth < progWidht) progWidht else bckgWidth
        }
        return 2 * maxWidth
    }

    private fun starHeight(): Float {
        val bckgHeight = starBckg?.height?.toFloat()
        val progHeight = starProgress?.height?.toFloat()
        val maxHeight = when {
            bckgHeight == null && progHeight == null -> 0f
            bckgHeight == null -> progHeight as Float
            progHeight == null -> bckgHeight
            else -> if (bckgHeight < progHeight) progHeight else bckgHeight
        }
        return 2 * maxHeight
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        val left = 0f + 0f
        // The row starts at the left edge and is centred vertically in the view.
        val top = height/2f - starHeight()/2f
        val right = left + starWidth()
        val bottom = height/2f + starHeight()/2f

        ratingStarRect.set(left, top, right, bottom)

        for (i in 1..5) {
            when {
                progress >= i -> {
                    starProgress?.let {
                        canvas?.drawBitmap(it, null, ratingStarRect, null)
                    }
                }
                // For progress 2.5, stars 1 and 2 are full and star 3 is half, since 2.5 >= 2.5.
                // For 2.4, star 3 falls through to the background.
                progress >= i-0.5 -> {
                    starHalf?.let {
                        canvas?.drawBitmap(it, null, ratingStarRect, null)
                    }
                }
                else -> {
                    starBckg?.let {
                        canvas?.drawBitmap(it, null, ratingStarRect, null)
                    }
                }
            }
            // Stars sit edge to edge, one star width apart.
            ratingStarRect.offset(starWidth(), 0f)
        }
    }

    fun showScore(score: Number?) {
        // Null and negative scores become 0, and anything above 5 becomes 5.
        val dstProgress = when {
            score == null -> 0f
            score.toFloat() > 5f -> 5f
            score.toFloat() < 0f -> 0f
            else -> score.toFloat()
        }

        progress = dstProgress
        invalidate()
    }
}
