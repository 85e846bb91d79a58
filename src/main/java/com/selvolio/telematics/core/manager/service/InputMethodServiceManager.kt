/*
 * Asks the system input method to show or hide the soft keyboard.
 */
package com.selvolio.telematics.core.manager.service

import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager

class InputMethodServiceManager(
    private val inputMethodManager: InputMethodManager
) {

    fun showKeyboard(view: View?) {
        // SHOW_IMPLICIT marks the request as not explicitly made by the user, so the system may
        // decline it.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard(windowToken: IBinder?) {
        // Flags 0 hides the keyboard for the window that owns this token.
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    }
}
