package com.selvolio.telematics.core.util.ext

import com.selvolio.telematics.core.util.DateTimeUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Formats the [Date] instance to its equivalent [String] object.
 *
 * @param format The format to used to construct the returned [String] object.
 *
 * @param defaultValue The default value to be returned if the date is `null`.
 * If this parameter is not defined it is set to `"-"`.
 *
 * @param locale The [Locale] instance to be used. If this parameter is not defined it is set to [Locale.ENGLISH].
 *
 * @param timeZone The [TimeZone] instance to be used. If this parameter is not defined, the time zone of
 * [DateTimeUtil.calendar] is used.
 *
 * @return If the date is not `null`, it returns the [String] object equivalent to the original [Date] instance.
 * Otherwise, it returns [defaultValue].
 */
fun Date?.toTimestampString(
    format: String? = null,
    defaultValue: String? = "-",
    locale: Locale = Locale.ENGLISH,
    timeZone: TimeZone = DateTimeUtil.calendar().timeZone,
): String? = this?.let {
    // A new formatter is built on every call, because SimpleDateFormat is not thread-safe.
    val dataTimeFormat = SimpleDateFormat(format ?: TIMESTAMP_FORMAT_ISO_1, locale).apply {
        this.timeZone = timeZone
    }

    // The epoch millis are formatted directly, because DateFormat accepts a Number as well as a
    // Date.
    return@let dataTimeFormat.format(it.time)
} ?: defaultValue

/**
 * Formats the [Calendar] instance to its equivalent [String] object.
 *
 * @param format The format to used to construct the returned [String] object.
 *
 * @return The [String] object equivalent to the original [Calendar] instance.
 */
fun Calendar?.toTimestampString(
    format: String? = null
): String {

    val dataTimeFormat = SimpleDateFormat(
        format ?: TIMESTAMP_FORMAT_ISO_1, Locale.ENGLISH
    ).apply {
        timeZone = DateTimeUtil.calendar().timeZone
    }

    return dataTimeFormat.format(this?.time)
}

/**
 * Converts the invoking [String] instance to its equivalent [Date] object. The invoking [String] instance
 * is parsed into a [Date] object by following the specific format:
 *
 * 0. Any format passed as a parmeter.
 * 1. `EEE MMM dd yyyy HH:mm:ss 'GMT'Z '(Coordinated Universal Time)'`
 * 2. `yyyy-MM-dd'T'HH:mm:ss.SSS'Z'`
 * 3. `yyyy-MM-dd'T'HH:mm:ss'Z'`
 * 4. `yyyy-MM-dd'T'HH:mm:ssXXX`
 * 5. `yyyy-MM-dd'T'HH:mm`
 * 6. `yyyy-MM-dd'T'HH:mm:ss`
 * @param format The format to used to parse the returned [String] object.
 * @return The [Date] object equivalent to the invoking [String] instance,
 * or `null` if the invoking [String] instance is `null` or empty.
 */
fun String?.toDate(format: String? = null): Date? {

    if (this.isNullOrEmpty()) return null

    // Characters from index 10 up to, but not including, the last one are parsed as a signed
    // minute offset from now; for "mock-time(30)" that is "30", giving now plus 30 minutes. A
    // non-integer there throws NumberFormatException.
    if (this.contains("mock-time")) {
        // check for mock-time stamp
        val mockTimeInMinutes = this.substring(startIndex = 10, endIndex = this.length - 1).toInt()

        val cal = Calendar.getInstance().apply { add(Calendar.MINUTE, mockTimeInMinutes) }
        return cal.time
    }

    // Strips everything from the first '.' up to the '+', so "…:ss.123456+00:00" becomes
    // "…:ss+00:00" and then matches TIMESTAMP_FORMAT_ISO_5.
    val normalizedDate =
        when {
            (contains(".") && contains("+")) -> {
                // " 0f1d5-94c1c3395393+00:00"
                replace("(?=\\.)(.*?)(?=\\+)".toRegex(), "")
            }
            else -> this
        }

    // UTC applies to formats without an offset and to the quoted 'Z' literal, which is matched as
    // text, not parsed as a zone.
    val formatter =
        SimpleDateFormat(inputFormat(normalizedDate, format), Locale.ENGLISH)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
    // A string that does not match the chosen pattern throws ParseException instead of returning
    // null.
    return formatter.parse(normalizedDate)
}

/**
 * Converts the invoking [String] instance to its equivalent [Calendar] object. The invoking [String] instance
 * is parsed into a [Date] object by following the specific format:
 *
 * 0. Any format passed as a parameter.
 * 1. `EEE MMM dd yyyy HH:mm:ss 'GMT'Z '(Coordinated Universal Time)'`
 * 2. `yyyy-MM-dd'T'HH:mm:ss.SSS'Z'`
 * 3. `yyyy-MM-dd'T'HH:mm:ss'Z'`
 * 4. `yyyy-MM-dd'T'HH:mm:ssXXX`
 * 5. `yyyy-MM-dd'T'HH:mm`
 * 6. `yyyy-MM-dd'T'HH:mm:ss`
 * @param format The format to used to parse the returned [String] object.
 * @return The [Calendar] object equivalent to the invoking [String] instance,
 * or `null` if the invoking [String] instance is `null` or empty.
 */
fun String?.toCalendar(format: String? = null): Calendar? {

    if (this.isNullOrEmpty()) return null
    // Unlike toDate, there is no mock-time or fraction handling, and zone-less strings are read in
    // the DateTimeUtil calendar's zone instead of UTC.
    val formatter =
        SimpleDateFormat(inputFormat(this, format), Locale.ENGLISH)
            .apply { timeZone = DateTimeUtil.calendar().timeZone }
    val calendar: Calendar? = DateTimeUtil.calendar()
    calendar?.time = formatter.parse(this)
    return calendar
}

/**
 * Converts the invoking [String] instance to its equivalent [String] object. The invoking [String] instance
 * is parsed into a [Date] object by following the specific format:
 *
 * 0. The one passed as a parameter.
 * 1. `EEE MMM dd yyyy HH:mm:ss 'GMT'Z '(Coordinated Universal Time)'`
 * 2. `yyyy-MM-dd'T'HH:mm:ss.SSS'Z'`
 * 3. `yyyy-MM-dd'T'HH:mm:ss'Z'`
 * 4. `yyyy-MM-dd'T'HH:mm:ssXXX`
 * 5. `yyyy-MM-dd'T'HH:mm`
 * 6. `yyyy-MM-dd'T'HH:mm:ss`
 * @param inputFormat The format to used to parse the returned [String] object.
 *
 * @param outputFormat The format to be used to convert the instance's input [String] into an output [String].
 *
 * @param defaultValue A default [String] value; it is not used by the conversion.
 *
 * @param outputTimeZone The [TimeZone] to be used to do the conversion.
 *
 * @return The [String] object reconstructed using the [outputFormat],
 * or `null` if the invoking [String] instance is `null` or empty.
 */
fun String?.toDateFormat(
    inputFormat: String? = null,
    outputFormat: String,
    defaultValue: String? = "-",
    outputTimeZone: TimeZone = DateTimeUtil.calendar().timeZone,
): String? {
    if (isNullOrEmpty()) return null
    var result: String?
    if (contains("mock-time")) {
        // check for mock-time stamp
        val mockTimeInMinutes = this.substring(startIndex = 10, endIndex = this.length - 1).toInt()
        // This branch formats in the default zone of Calendar.getInstance(), not in
        // outputTimeZone.
        val format = SimpleDateFormat(outputFormat, Locale.getDefault())
        val cal = Calendar.getInstance().apply { add(Calendar.MINUTE, mockTimeInMinutes) }
        result = format.format(cal.time)
    } else {

        val normalizedDate =
            when {
                (contains(".") && contains("+")) -> {
                    // " 0f1d5-94c1c3395393+00:00"
                    replace("(?=\\.)(.*?)(?=\\+)".toRegex(), "")
                }
                else -> this
            }

        val formatter =
            SimpleDateFormat(inputFormat(normalizedDate, inputFormat), Locale.ENGLISH)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }
        // Output uses the device locale, so day and month names are localized, while input is
        // always parsed as English.
        val outputFormatter =
            SimpleDateFormat(outputFormat, Locale.getDefault()).apply {
                timeZone = outputTimeZone
            }
        result = outputFormatter.format(formatter.parse(normalizedDate))
    }

    return result
}

/**
 * Extension function calculates the difference in milliseconds between two timestamps.
 * This function takes two nullable string parameters representing timestamps and returns
 * the difference between them in milliseconds as a [Long].
 *
 *
 * @return The function returns the difference between the two timestamps (this - otherTimestamp)
 * in milliseconds as a long value. It returns 0L if either one of the timestamps is
 * null or empty.
 *
 */
fun String?.timestampDiff(otherTimestamp: String?): Long {
    if (this.isNullOrEmpty() || otherTimestamp.isNullOrEmpty()) return 0L
    val dateTimestamp = this.toDate()
    val dateCheckoutTimestamp = otherTimestamp.toDate()
    // Positive when this is later: "…T10:05:00Z" minus "…T10:00:00Z" gives 300000.
    return dateTimestamp!!.time - dateCheckoutTimestamp!!.time
}

/**
 * Checks whether the [Date] object is for today.
 *
 * @return `true` if the date object is for today; `false` otherwise.
 */
fun Date?.isToday() = this?.let { DateTimeUtil.isToday(it.time) } ?: false


/**
 * Compares two [Date] objects irrespective of their time.
 *
 * @param date The [Date] object instance to compare
 *
 * @return `true` if this and [date] [Date] objects refer to the same day; `false` otherwise.
 */
fun Date?.isSameDay(date: Date) =
    this?.let { DateTimeUtil.isSameDay(it, date) } ?: false

/**
 * Returns the input format that was finally used.
 */
private fun inputFormat(sampleTimestamp: String?, inputFormat: String?): String? {

    // Order matters: the GQL form contains "GMT+0000", so it must be matched before the '+' rule,
    // and fractional 'Z' strings must be matched before plain 'Z' ones.
    return when {
        (inputFormat.isNullOrEmpty()) ->
        // if input format is  set to null or empty then indicates that format
        // not passed in as function param
            when {
                (sampleTimestamp?.contains(
                    "Coordinated Universal Time"
                ) == true) -> TIMESTAMP_FORMAT_GQL
                (sampleTimestamp?.endsWith("Z") == true) &&
                        sampleTimestamp.contains(
                            "."
                        ) -> TIMESTAMP_FORMAT_ISO_4
                (sampleTimestamp?.endsWith("Z") == true) ->
                    TIMESTAMP_FORMAT_ISO_1
                (sampleTimestamp?.contains("+") == true) ->
                    TIMESTAMP_FORMAT_ISO_5
                sampleTimestamp?.split(":".toRegex())?.toTypedArray()?.let {
                    it.size == 2
                } == true -> TIMESTAMP_FORMAT_ISO_3
                else -> TIMESTAMP_FORMAT_ISO_2
            }
        else -> inputFormat
    }
}

/**
 * The quoted 'Z' is matched as text, so the formatter's own zone decides the instant.
 */
const val TIMESTAMP_FORMAT_ISO_1 = "yyyy-MM-dd'T'HH:mm:ss'Z'"
const val TIMESTAMP_FORMAT_ISO_2 = "yyyy-MM-dd'T'HH:mm:ss"
const val TIMESTAMP_FORMAT_ISO_3 = "yyyy-MM-dd'T'HH:mm"
const val TIMESTAMP_FORMAT_ISO_4 = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
/**
 * XXX accepts both "+01:00" and a bare "Z".
 */
const val TIMESTAMP_FORMAT_ISO_5 = "yyyy-MM-dd'T'HH:mm:ssXXX"

const val TIMESTAMP_FORMAT_TIME_1 = "HH:mm"
const val TIMESTAMP_FORMAT_TIME_2 = "H:mm"

const val TIMESTAMP_FORMAT_GQL =
    "EEE MMM dd yyyy HH:mm:ss 'GMT'Z '(Coordinated Universal Time)'"

const val TIMESTAMP_FORMAT_ISO_DATE = "yyyy-MM-dd"

/**
 * offsetDay shifts by calendar days before formatting in UTC; -1 gives the same time yesterday.
 */
fun currentUtc(format: String? = null, offsetDay: Int = 0): String =
    SimpleDateFormat(format ?: TIMESTAMP_FORMAT_ISO_1, Locale.ENGLISH).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }.run {
        format(
            DateTimeUtil.calendar().apply {
                add(Calendar.DATE, offsetDay)
            }.time
        )
    }

/**
 * Pattern ('dd.MM.yyyy' ) for Date Day, Month & Year
 */
const val TIMESTAMP_FORMAT_DAY_DATE = "dd.MM.yyyy"

/**
 * There are two spaces around the literal '|', and d and M are not zero-padded, so nine past nine
 * on 5 March reads "09:09  |  5.3.".
 */
const val TIMESTAMP_FORMAT_DAY_TIME_1 = "HH:mm  '|'  d.M."

const val TIMESTAMP_FORMAT_DAY_TIME_2 = "H:mm  '|'  d.M."

/**
 * Pattern ('EEEE ' ) for Day of Week
 */
const val TIMESTAMP_FORMAT_ISO_DAY_1 = "EEEE"

/**
 * Pattern ('EEEE dd.MM.' ) for Date without Time
 */

const val TIMESTAMP_FORMAT_ISO_DAY = "EEEE dd.MM."

/**
 * Pattern ('dd.MM.' ) for Day & Month
 */
const val TIMESTAMP_FORMAT_ISO_DATE_2 = "dd.MM."

/**
 * Pattern ('EEE MMM dd yyyy' ) for Date without Time
 */
const val TIMESTAMP_FORMAT_ISO_DATE_1 = "EEE MMM dd yyyy"

/**
 * Pattern ('HH:mm:ss | d.M.yyyy' ) for date with Time
 */

const val TIMESTAMP_FORMAT_TIME_DATE = "HH:mm:ss '|' d.M.yyyy"
