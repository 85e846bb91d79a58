/*
 * Wraps AlertDialog.Builder around a shared layout with a title, a body frame and cancel and
 * confirm buttons. Subclasses call title, addBody, confirm and cancel, then call build to attach
 * the layout and show the dialog. dismiss does nothing until build has created the dialog.
 */
package com.selvolio.telematics.ui.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.selvolio.telematics.R

abstract class BaseDialog(activity: Activity?) : AlertDialog.Builder(activity) {

    private val view = View.inflate(context, R.layout.view_dialog_base, null) as LinearLayout

    private var confirm: (() -> Unit)? = null
    private var cancel: (() -> Unit)? = null

    private var dialog: AlertDialog? = null

    init {
        // This fires on back press or an outside touch. A programmatic dismiss does not trigger
        // it, so the cancel button runs its callback only once.
        setOnCancelListener {
            cancel?.invoke()
        }

        view.apply {
            // Listeners
            findViewById<Button>(R.id.buttonCancel)
                .setOnClickListener {
                    cancel?.invoke()
                    dismiss()
                }

            findViewById<Button>(R.id.buttonConfirm)
                .setOnClickListener {
                    // The dialog closes before confirm runs, so it is gone even when the callback
                    // returns early.
                    dismiss()
                    confirm?.invoke()
                }
        }
    }

    fun title(string: Int) {
        view.apply {
            findViewById<TextView>(R.id.title).setText(string)
        }
    }

    fun confirm(confirm: () -> Unit) {
        this.confirm = confirm
    }

    fun cancel(cancel: () -> Unit) {
        this.cancel = cancel
    }

    fun addBody(view: View) {
        this.view.apply {
            findViewById<FrameLayout>(R.id.body).addView(view)
        }
    }

    fun build() {
        (view.parent as? ViewGroup)?.removeView(view)
        setView(view)
        dialog = create()
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }

}
