/*
 * Resolves Int resource ids into strings, colors and drawables, returning null (or -1 for colors)
 * when the context is null. It also converts dp to px using the system display density.
 */
package com.selvolio.telematics.core.util.ext

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import kotlin.math.roundToInt

fun Int.string(context: Context?): String? = context?.getString(this)

/**
 * When the context is null, the -1 fallback has the same bits as opaque white (0xFFFFFFFF).
 */
fun Int.color(context: Context?): Int = context?.let { ContextCompat.getColor(context, this) } ?: -1

fun Int.drawable(context: Context?): Drawable? = context?.let { ContextCompat.getDrawable(context, this) }

/**
 * Rounds to the nearest pixel, with halves rounded up. For example, 3 dp at density 1.5 gives 4.5,
 * which becomes 5.
 */
fun Int.dpiToPx(): Int = (this * Resources.getSystem().displayMetrics.density).roundToInt()

/**
 * The JVM name stops this function clashing with the extension above, which compiles to the same
 * dpiToPx(int) signature.
 */
@JvmName("dpiToPxOf")
fun dpiToPx(dpi: Int): Int = dpi.dpiToPx()
