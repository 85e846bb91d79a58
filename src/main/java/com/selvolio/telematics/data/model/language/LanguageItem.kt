/*
 * Holds a language entry as a nullable name and a nullable short value.
 */
package com.selvolio.telematics.data.model.language

data class LanguageItem(
    val name: String?,
    val short: String?
)
