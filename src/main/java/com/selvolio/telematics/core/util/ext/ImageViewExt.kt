/*
 * Adds a `setImageResource` overload that ignores a null resource id and leaves the current image
 * unchanged.
 */
package com.selvolio.telematics.core.util.ext

import android.widget.ImageView

fun ImageView.setImageResource(resId: Int?) {
    if (resId != null) setImageResource(resId)
}
