/*
 * An edit field that catches the Back key before the input method sees it and hands it to a
 * callback set by the caller. Because onKeyPreIme returns true for Back, the keyboard never
 * receives the key to close itself, and the listener decides what happens.
 */
package com.selvolio.telematics.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class EditTextBack @JvmOverloads constructor(
    context : Context,
    attrs : AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var backKeyListener: (() -> Unit)? = null

    init {
        isFocusableInTouchMode = true
        isFocusable = true
        isClickable = true
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setOnBackKeyListener(listener: () -> Unit) {
        this.backKeyListener = listener
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // The key action is not checked, so both the press and the release of Back invoke the
        // listener.
        if (event?.keyCode == KeyEvent.KEYCODE_BACK) {
            backKeyListener?.invoke()
            // Back is consumed even when no listener has been set.
            return true
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
