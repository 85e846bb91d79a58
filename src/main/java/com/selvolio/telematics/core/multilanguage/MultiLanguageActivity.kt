/*
 * Base activity that runs each screen under the locale held by the injected ContextWraper,
 * wrapping the base context on attach and, on API 25 and lower, rewrapping after creation so the
 * in-place resources update applies.
 */
package com.selvolio.telematics.core.multilanguage

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import org.koin.android.ext.android.inject
import java.util.Locale

abstract class MultiLanguageActivity : AppCompatActivity() {
    private val contextWrapper: ContextWraper by inject()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (android.os.Build.VERSION.SDK_INT <= 25) {
            contextWrapper.wrap(this)
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(contextWrapper.wrap(newBase))
    }

    fun language(): String = contextWrapper.appLocale()?.language ?: "en"

    fun appLocale(): Locale? = contextWrapper.appLocale()

    fun setLanguage(langShort: String?) {
        // Wrapping with the new code makes it the current locale, which the recreated activity
        // picks up in attachBaseContext; save commits it synchronously first.
        if (langShort != language()) {
            contextWrapper.wrap(this, langShort)
            contextWrapper.save(true)
            contextWrapper.applyChanges(this)
        }
    }
}
