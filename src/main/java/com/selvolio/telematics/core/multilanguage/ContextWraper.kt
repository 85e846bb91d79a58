/*
 * Holds the app's chosen locale, keeps its language code in SharedPreferences and produces Context
 * wrappers whose resources use that locale. The stored code is read once at construction, with the
 * system locale used when none is stored. wrap applies a locale and records it as current, save
 * writes it back, and applyChanges recreates the activity or ends the process so the new wrapping
 * takes effect. appLocale and localeContext report the latest state.
 */
package com.selvolio.telematics.core.multilanguage

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.LocaleList
import android.util.Log
import java.util.Locale
import kotlin.system.exitProcess

class ContextWraper(private val systemLocale: Locale?, private val sharedPreferences: SharedPreferences) {
    companion object {
        private const val TAG = "ContextWrapper"
        private const val KEY_LANG_SHORT = "lang_short"
    }

    private var localContext: LocaleContextWrapper? = null
    private var currentLocale: Locale? = null

    init {
        Log.d(TAG, "Init")
        if (currentLocale == null) {
            // A missing or empty stored code means no language has been chosen yet.
            val locale = sharedPreferences.getString(KEY_LANG_SHORT, null)
            currentLocale = if (locale.isNullOrEmpty()) systemLocale else Locale(locale)
        }
    }

    fun localeContext(): LocaleContextWrapper? {
        return localContext
    }

    /**
     * Without a language argument the current locale's language is used; if that is null as well,
     * the context is wrapped unchanged.
     */
    fun wrap(context: Context?, language: String? = currentLocale?.language): LocaleContextWrapper {
        return if (language == null) {
            LocaleContextWrapper(context).apply {
                localContext = this
            }
        } else {
            val resources = context?.resources
            val configuration = resources?.configuration
            val locale = Locale(language)
            currentLocale = locale

            // Above API 25 a new configuration context is created and the LocaleList default is
            // set process-wide; context must be non-null on this path because the configuration is
            // asserted.
            if (android.os.Build.VERSION.SDK_INT > 25) {
                configuration?.apply {
                    setLocale(locale)
                }

                val localeList = LocaleList(locale)
                LocaleList.setDefault(localeList)
                configuration?.apply {
                    setLocales(localeList)
                }

                LocaleContextWrapper(context?.createConfigurationContext(configuration!!)).apply {
                    localContext = this
                }
            } else {
                // On older versions the shared resources configuration is updated in place
                // instead.
                configuration?.locale = locale
                resources?.updateConfiguration(configuration, resources?.displayMetrics)
                LocaleContextWrapper(context).apply {
                    localContext = this
                }
            }
        }
    }


    private fun systemLocale(context: Context?): Locale? {
        return if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context?.resources?.configuration?.locales?.get(0)
        } else {
            // noinspection deprecation
            context?.resources?.configuration?.locale
        }
    }

    fun appLocale(): Locale? {
        return currentLocale
    }

    /**
     * commit writes synchronously, apply writes in the background.
     */
    fun save(commit: Boolean = false) {
        sharedPreferences.edit()
            ?.putString(KEY_LANG_SHORT, currentLocale?.language)
            ?.let {
                if (commit) {
                    it.commit()
                } else {
                    it.apply()
                }
            }
    }

    fun applyChanges(activity: Activity? = null) {
        // Without an activity the whole process is ended.
        if (activity == null) {
            exitProcess(0)
        }
        activity.recreate()
    }

    fun defaultSystemLocale(): Locale? {
        return systemLocale
    }
}
