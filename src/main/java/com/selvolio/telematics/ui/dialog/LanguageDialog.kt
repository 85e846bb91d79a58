/*
 * Shows a dialog that lists languages through LanguageAdapter, with defLanguage's language code as
 * the current choice. It passes the selected short code to the confirm callback.
 */
package com.selvolio.telematics.ui.dialog

import android.app.Activity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvolio.telematics.R
import com.selvolio.telematics.ui.adapter.LanguageAdapter

import java.util.Locale

class LanguageDialog(
    activity: Activity?,
    private val defLanguage: Locale?,
    val confirm: ((shortLang: String) -> Unit),
    cancel: (() -> Unit)
) : BaseDialog(activity) {

    init {
        title(R.string.dialog_title_language)

        val view = View.inflate(activity, R.layout.view_dialog_languages, null) as RecyclerView

        view.apply {
            layoutManager = LinearLayoutManager(activity)
            // This needs a non-null activity, because the !! throws otherwise.
            val languageAdapter = LanguageAdapter(activity!!.baseContext, defLanguage?.language)
            adapter = languageAdapter

            // Confirm selected language and send to owner activity
            confirm {
                // With no selection the callback is skipped, even though the base dialog has
                // already closed.
                confirm.invoke(languageAdapter.selectedLanguageShort ?: return@confirm)
            }
        }


        cancel {
            cancel.invoke()
        }

        // Final step, add the language list to base dialog and open it
        addBody(view)
        build()
    }
}
