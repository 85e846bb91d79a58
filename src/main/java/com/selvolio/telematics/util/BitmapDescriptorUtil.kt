/*
 * Draws a drawable resource into an ARGB bitmap at its intrinsic size, then optionally paints a
 * bold accent-coloured label centred on it and an alarm badge near its upper right, and finally
 * scales the result. The layers are painted in a fixed order (icon, label, badge), so each later
 * layer covers the earlier ones.
 */
package com.selvolio.telematics.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.selvolio.telematics.R
import com.selvolio.telematics.core.util.ext.color
import com.selvolio.telematics.core.util.ext.dpiToPx

class BitmapDescriptorUtil {
	companion object {
		fun fromVectorDrawable(
			context: Context,
			iconId: Int,
			text: String? = null,
			iconSize: Int = 0,
			textSize: Int = 0,
			alarmType: Int = 0
		): Bitmap {
			val vectorDrawable: Drawable? = ContextCompat.getDrawable(context, iconId)
			vectorDrawable?.setBounds(0, 0, vectorDrawable.intrinsicWidth, vectorDrawable.intrinsicHeight)

			val bitmap =
				Bitmap.createBitmap(
					vectorDrawable!!.intrinsicWidth,
					vectorDrawable.intrinsicHeight,
					Bitmap.Config.ARGB_8888
				)
			val canvas = Canvas(bitmap)
			vectorDrawable.draw(canvas)

			// Null, empty, "0" and "1" labels are not drawn.
			if (text?.isNotEmpty() == true && text != "0" && text != "1") {
				val bounds = Rect()
				// The canvas size is read into cWidth and cHeight first, because getTextBounds
				// then overwrites the same Rect with the text's bounds.
				canvas.getClipBounds(bounds)
				val cHeight = bounds.height()
				val cWidth = bounds.width()
				val paint = Paint().apply {
					textAlign = Paint.Align.LEFT
					color = R.color.colorAccent.color(context)
					this.textSize = textSize.dpiToPx().toFloat()
					typeface = Typeface.DEFAULT_BOLD
				}
				paint.getTextBounds(text, 0, text.length, bounds)
				// The bounds offsets centre the glyphs themselves; on a 48 px canvas, text 20 wide
				// with left 1 gives x = 24 - 10 - 1 = 13, and height 14 with bottom 0 gives y = 24
				// + 7 - 0 = 31.
				val x = cWidth / 2f - bounds.width() / 2f - bounds.left
				val y = cHeight / 2f + bounds.height() / 2f - bounds.bottom
				canvas.drawText(text ?: "", x, y, paint)
			}

			val alarmImage =
				when (alarmType) {
					1 -> ContextCompat.getDrawable(context, R.drawable.ic_alarm_red)
					2 -> ContextCompat.getDrawable(context, R.drawable.ic_alarm_orange)
					else -> null
				}

			if (alarmImage != null) {
				// The badge is a 20 dp square at 65% of the width and 10% of the height; on a 48
				// px canvas its top-left corner is at (31, 4).
				val width = (canvas.width * 0.65f).toInt()
				val height = (canvas.height * 0.10f).toInt()
				alarmImage.setBounds(width, height, width + 20.dpiToPx(), height + 20.dpiToPx())
			}

			alarmImage?.draw(canvas)

			// The icon is scaled to an iconSize dp square. The default of 0 keeps the drawable's
			// own size, because createScaledBitmap rejects a size of 0.
			return if (iconSize > 0) {
				Bitmap.createScaledBitmap(bitmap, iconSize.dpiToPx(), iconSize.dpiToPx(), true)
			} else {
				bitmap
			}
		}
	}
}
