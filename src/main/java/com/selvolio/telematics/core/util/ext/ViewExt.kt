/*
 * Renders a view into a bitmap, and shows or hides the soft keyboard through an
 * InputMethodServiceManager fetched from the global Koin container.
 */
package com.selvolio.telematics.core.util.ext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.selvolio.telematics.core.manager.service.InputMethodServiceManager
import org.koin.core.context.KoinContextHandler

fun View.toBitmap(): Bitmap {
    // UNSPECIFIED with size 0 lets the view take its natural size, and layout then places it at
    // the origin so draw has bounds.
    val specWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    measure(specWidth, specWidth)
    val width = measuredWidth
    val height = measuredHeight
    layout(0, 0, width, height)
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    return bitmap
}

fun View.showKeyboard() {
    requestFocus()
    KoinContextHandler.get().get<InputMethodServiceManager>().showKeyboard(this)
}

fun View.hideKeyboard() {
    clearFocus()
    KoinContextHandler.get().get<InputMethodServiceManager>().hideKeyboard(windowToken)
}
