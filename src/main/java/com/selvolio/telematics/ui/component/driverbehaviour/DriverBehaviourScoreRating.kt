/*
 * Draws a driver score from 0 to 5 in four layers: a ring gauge that sweeps 288 degrees with its
 * gap centred at the bottom, the score as one-decimal text in the middle of the ring, a rounded
 * box below it, and five star images inside the box that show full, half or empty stars. The
 * constructor reads the styled attributes once and sets up the paints. onMeasure works out every
 * rectangle, the gradient and the scaled star bitmaps from the measured width alone. onDraw reuses
 * that shared geometry together with the current progress. showScore clamps a new value and asks
 * for a redraw, and the shapes only have a size once a measure pass has run.
 */
package com.selvolio.telematics.ui.component.driverbehaviour

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.VectorDrawable
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat

import com.selvolio.telematics.R

/**
 * JvmOverloads generates the one-, two- and three-argument constructors. The style attribute is
 * passed on to View, but the attribute lookup in init uses 0 for both default style arguments.
 */
class DriverBehaviourScoreRating @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    
    // --------------------------- Config attributes -------------------

    private var progressBarBckgColor: Int
    private var progressBarProgressColor: Int
    private var progressBarBckgSize: Float
    private var progressBarProgressSize: Float
    /**
     * These are the start and end colours of the sweep gradient on the score arc. Both default to
     * progressBarProgressColor, so the arc is a single colour when neither is set.
     */
    private var progressBarProgressStartColor: Int
    private var progressBarProgressEndColor: Int
    private var ratingBckgColor: Int
    private var ratingBckgStrokeColor: Int
    private var ratingStrokeSize: Float
    private var scoreTextSize: Float
    private var scoreTextColor: Int
    /**
     * These are drawable resource ids for the empty, full and half stars. A value of 0 means the
     * attribute is unset, and that kind of star is then not drawn.
     */
    private var starBckgResourceId: Int
    private var starProgressResourceId: Int
    private var starHalResourceId: Int
    
    // --------------------------- Config values  -----------------------

    private var progress: Float = 2.5f
    
    // -------------------------------- progress paint ---------------------------------

    private val progressRectF: RectF = RectF()
    /**
     * Draws the full-length background track of the ring.
     */
    private val progressPaint: Paint = Paint()
    /**
     * Draws the score arc on top of the track. Its shader is replaced by a new sweep gradient on
     * each measure pass.
     */
    private val progressIntermediatePaint: Paint = Paint()
    
    // -------------------------------- rating bar ---------------------------------
    private val ratingRectF: RectF = RectF()
    private val ratingBarFillPaint = Paint()
    /**
     * Draws the outline of the rating box. With the default stroke size of 0, the platform draws a
     * hairline.
     */
    private val ratingBarStrokPaint = Paint()
    
    // -------------------------------- progress text paint ---------------------------------
    private val textPaint: TextPaint = TextPaint()
    
    // -------------------------------- Cached star images ------------
    private var starBckg : Bitmap? = null
    /**
     * The star bitmaps are rebuilt in onMeasure. Each stays null when its resource id is 0 or its
     * drawable is neither a bitmap nor a vector.
     */
    private var starProgress : Bitmap? = null
    private var starHalf : Bitmap? = null
    /**
     * This rectangle is reused on every draw and shifted right once per star, so onDraw allocates
     * no new rectangle.
     */
    private val ratingStarRect = RectF()
    
    init {
        // Attribute values are read only here. The paints below copy them, so later changes to
        // these fields do not reach the paints.
        context.theme.obtainStyledAttributes(attrs, R.styleable.DriverBehaviourScoreRating, 0, 0).apply {
            try {
                progressBarBckgColor = getColor(R.styleable.DriverBehaviourScoreRating_progressBarBckgColor, Color.WHITE)
                progressBarProgressColor = getColor(R.styleable.DriverBehaviourScoreRating_progressBarProgressColor, Color.BLACK)
                progressBarBckgSize = getDimension(R.styleable.DriverBehaviourScoreRating_progressBarBckgSize, dpToPx(10f))
                progressBarProgressSize = getDimension(R.styleable.DriverBehaviourScoreRating_progressBarProgressSize, dpToPx(10f))
                progressBarProgressStartColor = getColor(R.styleable.DriverBehaviourScoreRating_progressBarProgressStartColor, progressBarProgressColor)
                progressBarProgressEndColor = getColor(R.styleable.DriverBehaviourScoreRating_progressBarProgressEndColor, progressBarProgressColor)
                ratingBckgColor = getColor(R.styleable.DriverBehaviourScoreRating_ratingBckgColor, Color.WHITE)
                ratingBckgStrokeColor = getColor(R.styleable.DriverBehaviourScoreRating_ratingBckgStrokeColor, ratingBckgColor)
                ratingStrokeSize = getDimension(R.styleable.DriverBehaviourScoreRating_ratingStrokeSize, 0f)
                scoreTextSize = getDimension(R.styleable.DriverBehaviourScoreRating_scoreTextSize, dpToPx(16f))
                scoreTextColor = getColor(R.styleable.DriverBehaviourScoreRating_scoreTextColor, Color.BLACK)
                starBckgResourceId = getResourceId(R.styleable.DriverBehaviourScoreRating_starBckgSrc, 0)
                starProgressResourceId = getResourceId(R.styleable.DriverBehaviourScoreRating_starProgressSrc, 0)
                starHalResourceId = getResourceId(R.styleable.DriverBehaviourScoreRating_starHalResource, 0)
            } finally {
                // Recycling in finally returns the typed array even if one of the lookups throws.
                recycle()
            }
        }
        
        
        // init text paint
        textPaint.apply {
            isAntiAlias = true
            textSize = scoreTextSize
            color = scoreTextColor
            // createFromAsset throws when the font asset is missing. The fallback then uses the
            // platform bold typeface so that construction still succeeds.
            typeface = try {
                Typeface.createFromAsset(context.assets, "fonts/ProximaNova-Bold.otf")
            } catch (e: Exception) {
                Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            }
        }
        
        
        // init progress paint
        progressPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            color = progressBarBckgColor
            strokeWidth = progressBarBckgSize
        }
        
        // init intermediate progress paint
        progressIntermediatePaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            color = progressBarProgressColor
            strokeWidth = progressBarProgressSize
        }
        
        // init paint for the rating box
        ratingBarFillPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = ratingBckgColor
        }
        
        ratingBarStrokPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = ratingStrokeSize
            color = ratingBckgStrokeColor
        }
    }
    
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        
        /*
         Calculate progress area (progress zone)
         only the width measure spec is used, for both width and height
        */
        val size  = MeasureSpec.getSize(widthMeasureSpec)
        
        // Half of the thicker stroke is inset on every side so that neither arc is clipped at the
        // view edge. For example, strokes of 10px and 14px give a margin of 7px.
        val margin = (if (progressBarBckgSize > progressBarProgressSize) progressBarBckgSize else progressBarProgressSize) / 2
        // The ring is a square whose side is the measured width. The view height set by
        // super.onMeasure is left as it is.
        progressRectF.set(margin, margin, size.toFloat() - margin, size.toFloat() - margin)
        
        // set progress / intermediate progress gradient
        val sweepGradient = SweepGradient(progressRectF.centerX(), progressRectF.centerY(), progressBarProgressStartColor, progressBarProgressEndColor)
        val matrix = Matrix()
        // A SweepGradient starts at 3 o'clock. Rotating it 90 degrees clockwise moves the colour
        // seam to 6 o'clock, inside the bottom gap of the ring, so the start colour appears near
        // where the arc begins.
        matrix.setRotate(90f, progressRectF.centerX(), progressRectF.centerY())
        sweepGradient.setLocalMatrix(matrix)
        progressIntermediatePaint.shader = sweepGradient
        
        // Calculate smaller button (score)
        ratingRectF.apply {
            // Worked example for a width of 400: the margin is 16, left is 116 and right is 284,
            // so the box is 168 wide. boxHeight is 25.2, which is half the box height. The box is
            // centred at 92% of the ring's bottom edge; with a 5px ring margin that spans about
            // 338 to 389.
            val boxHorizontalMargin = size.toFloat() * 0.04f
            left = size.toFloat() * 0.25f + boxHorizontalMargin
            right = size.toFloat() * 0.75f - boxHorizontalMargin
            val boxHeight = (right - left) * 0.15f
            val boxVerticalPosition = progressRectF.bottom * 0.92f
            set(left, boxVerticalPosition - boxHeight, right, boxVerticalPosition + boxHeight)
        }
        
        // For a 168-wide box, the star width is 15.12 (a tenth of the box minus two margins of
        // 0.84). The bitmaps are scaled to this width here. onDraw, however, places each star at
        // twice the larger bitmap width, so five stars span 151.2 after a 12.6 start offset and
        // fit inside 168.
        val starMargin = ratingRectF.width() * 0.005f
        val starWidth = (ratingRectF.width() / 10) - (starMargin * 2)
        
        // The star bitmaps are decoded and scaled again on every measure pass, using the latest
        // geometry.
        starBckg = createScaledBitmap(starBckgResourceId, starWidth)
        starProgress = createScaledBitmap(starProgressResourceId, starWidth)
        starHalf = createScaledBitmap(starHalResourceId, starWidth)

    }
    
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        
        /*
         * Calculate arc current progress
         * For the circular progress bar used in the score rating
         * from the available angle interval it will be needed only partially
         * the define progress zone (less than the available max angle interval)
         */
        val angle = DEFAULT_ARC_ANGLE * (progress / DEFAULT_MAX)
        // The arc starts at (360 - 288) / 2 + 90 = 126 degrees clockwise from 3 o'clock, which
        // centres the 72-degree gap at the bottom. A score of 2.5 sweeps 144 degrees. A score of 0
        // gives a zero sweep, and its start moves to 0.01 degrees.
        val startAngle = if (progress == 0f) 0.01f else (360f - DEFAULT_ARC_ANGLE) / 2f + 90f
        
        // Draw default progress bar
        canvas?.drawArc(progressRectF,
            (360f - DEFAULT_ARC_ANGLE) / 2f + 90f, //start angle, we target 0 angle in the progress for left side of component
            DEFAULT_ARC_ANGLE,
            false, progressPaint)
        
        // Draw progress arc
        canvas?.drawArc(progressRectF, startAngle, angle, false, progressIntermediatePaint)

        
        // The text x position is centred on the view width, while y is centred on the ring height.
        // Because ascent is negative, subtracting ascent plus descent moves the baseline down by
        // half the text height.
        val ratingText = getRankText()
        
        // Draw rating text
        canvas?.drawText(
            ratingText,
            (width - textPaint.measureText(ratingText)) / 2f,
            (progressRectF.height() - (textPaint.descent() + textPaint.ascent())) / 2f,
            textPaint)
        
        // Draw main rating Box
        canvas?.drawRoundRect(ratingRectF,
            ratingRectF.height() / 2f,
            ratingRectF.height() / 2f,
            ratingBarFillPaint)
        
        // The outline is drawn after the fill so that it stays visible on top. It uses the same
        // corner radius, half the box height, which gives fully rounded ends.
        canvas?.drawRoundRect(ratingRectF,
            ratingRectF.height() / 2f,
            ratingRectF.height() / 2f,
            ratingBarStrokPaint)
        
        // rating bar box
        
        // start point
        val ratingBoxHorizontalOffsetStart = ratingRectF.width() * 0.075f
        // The first star begins 7.5% of the box width in from its left edge, which is 12.6 for a
        // 168-wide box, and spans starWidth().
        val ratingBoxHorizontalOffsetEnd = ratingBoxHorizontalOffsetStart + starWidth()

        // The star rectangle is centred vertically on the box and sized by starWidth and
        // starHeight.
        ratingStarRect.set(ratingRectF.left + ratingBoxHorizontalOffsetStart, ratingRectF.centerY() - starHeight() / 2, ratingRectF.left + ratingBoxHorizontalOffsetEnd, ratingRectF.centerY() + starHeight() / 2)
        
        // For each star i, a score of at least i draws a full star, a score of at least i - 0.5
        // draws a half star, and anything lower draws an empty star. For example, 3.7 gives three
        // full, one half and one empty, while 3.4 gives three full and two empty. A null bitmap
        // leaves its slot blank.
        for (i in 1..5) {
            if (progress >= i) {
                starProgress?.let {
                    canvas?.drawBitmap(it, null, ratingStarRect, null)
                }
            } else {
                if (progress >= i - 0.5) {
                    starHalf?.let {
                        canvas?.drawBitmap(it, null, ratingStarRect, null)
                    }
                } else {
                    starBckg?.let {
                        canvas?.drawBitmap(it, null, ratingStarRect, null)
                    }
                }
            }
            
            // Shifting by exactly one star width places the stars edge to edge, with no gap
            // between them.
            ratingStarRect.offset(starWidth(), 0f)
        }
    }
    
    /**
     * Scales the bitmap to exactly maxWidth and keeps its aspect ratio. For example, a 48x64
     * source with maxWidth 15.12 has a ratio of about 3.17 and becomes 15x20. coerceAtLeast(1)
     * keeps both sizes positive, because Bitmap.createScaledBitmap rejects a zero size.
     */
    private fun createScaledBitmap(drawableId: Int, maxWidth: Float): Bitmap? {
        return getBitmap(drawableId)?.let {
            val ratio = it.width / maxWidth
            Bitmap.createScaledBitmap(it, maxWidth.toInt().coerceAtLeast(1), (it.height / ratio).toInt().coerceAtLeast(1), true)
        }
    }
    
    /**
     * Formats one decimal place using the default locale, so the decimal separator can be a comma.
     */
    private fun getRankText(): String = "%.1f".format(progress)
    
    /**
     * Converts density-independent pixels to pixels using the current display metrics. It is used
     * for the attribute defaults.
     */
    private fun dpToPx(value: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
    
    /**
     * Returns null for id 0 and for any drawable type other than BitmapDrawable or VectorDrawable.
     * Bitmap resources are decoded again from the id rather than taken from the drawable.
     */
    private fun getBitmap(drawableId: Int): Bitmap? {
        return if (drawableId == 0) {
            null
        } else {
            val drawable = ContextCompat.getDrawable(context, drawableId)
            when (drawable) {
                is BitmapDrawable -> BitmapFactory.decodeResource(resources, drawableId)
                is VectorDrawable -> getBitmap(drawable)
                else -> null
            }
        }
    }
    /**
     * Rasterises the vector at its intrinsic size, and createScaledBitmap then rescales the
     * result.
     */
    private fun getBitmap(vectorDrawable: VectorDrawable): Bitmap {
        val bitmap = Bitmap.createBitmap(vectorDrawable.intrinsicWidth, vectorDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
        vectorDrawable.draw(canvas)
        return bitmap
    }

    /**
     * Returns twice the width of the wider of the full and empty star bitmaps, using whichever
     * exist, or 0 when neither exists. The half-star bitmap is not considered.
     */
    private fun starWidth(): Float = 2 * (starProgress?.let { it.width.toFloat() } to starBckg?.let { it.width.toFloat() }).let { (progress, bckg) ->
        when {
            bckg == null && progress == null -> 0f
            bckg == null -> progress!!
            progress == null -> bckg
            bckg < progress -> progress
            else -> bckg
        }
    }
    /**
     * Applies the same selection as starWidth, but to bitmap heights.
     */
    private fun starHeight(): Float = 2f * (starProgress?.let { it.height.toFloat() } to starBckg?.let { it.height.toFloat() }).let { (progress, bckg) ->
        when {
            bckg == null && progress == null -> 0f
            bckg == null -> progress!!
            progress == null -> bckg
            bckg < progress -> progress
            else -> bckg
        }
    }
    
    /**
     * Null becomes 0, and other values are clamped to 0..5, so 7 shows 5 and -1 shows 0.
     * invalidate redraws without a new measure pass, which is enough because only the stored
     * progress changes.
     */
    fun showScore(p : Number?){
        progress = p?.toFloat()?.let {
            when {
                it > DEFAULT_MAX -> DEFAULT_MAX
                it < 0f -> 0f
                else -> it
            }
        }?: 0f

        invalidate()
    }
    
    companion object {
        /**
         * These are the top score and the ring's sweep. A sweep of 288 degrees leaves a 72-degree
         * gap.
         */
        private const val DEFAULT_MAX = 5f
        private const val DEFAULT_ARC_ANGLE = 288f
    }
}
