package com.selvolio.telematics.core.util.ext

import android.annotation.SuppressLint
import android.os.Build
import android.os.LocaleList
import android.widget.EditText

import java.util.Locale

/**
 * Sets the locale for an [EditText].
 * On API 24 and above both the text locales and the IME hint locales are set;
 * below that only the text locale is set.
 *
 * @param locale - The locale to set, or null to leave the [EditText] unchanged
 */
@SuppressLint("ObsoleteSdkInt")
fun EditText?.setLocale(locale: Locale?) {
    // A null receiver is tolerated through the safe calls below and leaves nothing changed.
    if (locale == null) return
    // LocaleList, textLocales and imeHintLocales exist only from API 24.
    if (Build.VERSION.SDK_INT < 24) {
        this?.textLocale = locale
        return
    }
    LocaleList(locale).also {
        this?.textLocales = it
        this?.imeHintLocales = it
    }
}
