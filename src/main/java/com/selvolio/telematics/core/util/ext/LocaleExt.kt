/*
 * Null-safe checks of a Locale's language code, each returning false for a null receiver or for
 * any other language. Only the language part is compared, and region and variant are ignored, so a
 * de_AT locale passes isDeutsch.
 */
package com.selvolio.telematics.core.util.ext

import java.util.Locale

fun Locale?.isEnglish() = this?.language == "en"

fun Locale?.isDeutsch() = this?.language == "de"

/**
 * Compares the language rather than the country, so a Hungarian-language locale for any region
 * matches.
 */
fun Locale?.isHungary() = this?.language == "hu"

fun Locale?.isCzech() = this?.language == "cs"

fun Locale?.isSlovak() = this?.language == "sk"

fun Locale?.isBulgarian() = this?.language == "bg"

fun Locale?.isItalian() = this?.language == "it"

fun Locale?.isSpanish() = this?.language == "es"

fun Locale?.isFinnish() = this?.language == "fi"

fun Locale?.isDanish() = this?.language == "da"

fun Locale?.isEstonian() = this?.language == "et"

/**
 * An Irish-region locale with English as its language, en_IE, fails this check and matches
 * isEnglish instead.
 */
fun Locale?.isIrish() = this?.language == "ga"

fun Locale?.isCroatian() = this?.language == "hr"

fun Locale?.isLithuanian() = this?.language == "lt"

fun Locale?.isLatvian() = this?.language == "lv"

fun Locale?.isDutch() = this?.language == "nl"

fun Locale?.isPolish() = this?.language == "pl"

fun Locale?.isPortuguese() = this?.language == "pt"

fun Locale?.isSlovenian() = this?.language == "sl"

fun Locale?.isRomanian() = this?.language == "ro"

fun Locale?.isSwedish() = this?.language == "sv"

fun Locale?.isFrench() = this?.language == "fr"

fun Locale?.isMaltese() = this?.language == "mt"

fun Locale?.isGreek() = this?.language == "el"

fun Locale?.isTurkish() = this?.language == "tr"
