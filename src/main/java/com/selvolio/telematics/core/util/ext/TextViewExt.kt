/*
 * Sets a start-side drawable at its intrinsic size, and does nothing when resId is null.
 */
package com.selvolio.telematics.core.util.ext

import android.widget.TextView

fun TextView.setLeftCompoundDrawablesRelativeWithIntrinsicBounds(resId: Int?) {
    if (resId != null) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0)
    }
}
