/*
 * Detects soft keyboard opening and closing by checking the decor view's visible frame against the
 * root height on every global layout pass. The listener is called only when the state flips.
 * start() and stop() add and remove the same listener instance, and the callback should be set
 * before start().
 */
package com.selvolio.telematics.core.manager

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Пример использования
 *
 * val keyboardManager = KeyboardManager(this)
 * keyboardManager.setOnStateChanged { isOpened: Boolean, heightDifference: Int -> /* что ни будь делаем */ }
 * keyboardManager.start()
 *
 * override fun onPause() {
 *    super.onPause()
 *    keyboardManager.stop()
 * }
 */
class KeyboardManager(val activity: Activity?) {
    private var stateChanged: ((isOpened: Boolean, heightDifference: Int) -> Unit)? = null
    private var isVisible: Boolean = false

    private val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // With no activity or window, the layout pass is ignored.
        val contentView = activity?.window?.decorView ?: return@OnGlobalLayoutListener
        val contentRect = Rect().apply { contentView.getWindowVisibleDisplayFrame(this) }
        // For example, a root height of 2000 with a visible bottom of 1200 gives 800, which is
        // above 0.15 × 2000 = 300, so the keyboard counts as open.
        val heightDifference = contentView.rootView.measuredHeight - contentRect.bottom
        val isVisible = heightDifference > contentView.rootView.measuredHeight * 0.15

        // The stored state starts as false, so layouts with the keyboard closed never trigger the
        // callback until it has first opened.
        if (isVisible != this.isVisible)
            stateChanged?.invoke(isVisible, heightDifference)

        this.isVisible = isVisible
    }

    fun start() {
        activity?.window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    fun stop() {
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    fun setOnStateChanged(listener: (isOpened: Boolean, heightDifference: Int) -> Unit) {
        stateChanged = listener
    }
}
