/*
 * Holds one language's display name and its short code; data-class equality compares both.
 */
package com.selvolio.telematics.core.multilanguage.model

data class Language (
        val name: String,
        val short: String) {

}
