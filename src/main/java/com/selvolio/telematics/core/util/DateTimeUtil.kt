/*
 * Converts timestamps and millisecond durations into orderings, whole-minute differences and short
 * display strings, and checks calendar days. Everything sits in a stateless companion object. The
 * formatters share the private millisecond constants and work on absolute values, so a negative
 * duration only shows up as the optional sign in timeToDayHourMinute.
 */
package com.selvolio.telematics.core.util

import android.text.format.Time
import com.selvolio.telematics.core.util.ext.toDate
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.math.abs

class DateTimeUtil {

    companion object {

        /**
         * Orders for a newest-first sort: a later first timestamp gives -1, and an empty timestamp
         * sorts ahead of any non-empty one.
         */
        fun compareTimestamps(firstTimestamp: String?, secondTimestamp: String?): Int {
            if (firstTimestamp.isNullOrEmpty() && secondTimestamp.isNullOrEmpty()) {
                return 0 // both are null -> equal
            }

            if (firstTimestamp.isNullOrEmpty()) {
                return -1 // first null is after second null
            }
            if (secondTimestamp.isNullOrEmpty()) {
                return 1 // second null is before first null
            }

            // A non-empty string that toDate cannot turn into a Date makes the !! throw a
            // NullPointerException.
            val firstDate = firstTimestamp.toDate()!!
            val secondDate = secondTimestamp.toDate()!!

            return if (firstDate.after(secondDate)) {
                -1 // first time is after second time
            } else if (firstDate.before(secondDate)) {
                1 // first time is before second time
            } else {
                0 // both times are the same
            }
        }

        /**
         * Cuts both instants down to the start of their minute in the default zone and subtracts,
         * so 10:00:45 to 10:02:10 gives 120000. A null start or end gives null.
         */
        fun duration(startTime: Long?, endTime: Long?): Long? {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = startTime?.let { time ->
                calendar.apply {
                    timeInMillis = time
                    this[Calendar.MILLISECOND] = 0
                    this[Calendar.SECOND] = 0
                }.timeInMillis
            } ?: return null
            val startTimeWithMills = calendar.timeInMillis

            // apply hands back endTime unchanged; its block only reloads the shared calendar,
            // which the next let then reads.
            return endTime?.let { time ->
                time.apply {
                    calendar.timeInMillis = this
                    calendar[Calendar.MILLISECOND] = 0
                    calendar[Calendar.SECOND] = 0
                }
            }?.let {
                calendar.timeInMillis - startTimeWithMills
            }
        }

        /**
         * Formats as HH:mm, rounding up to the next minute only when more than 30 seconds remain,
         * so 59m59s becomes 01:00. With inDay the hours wrap at 24 and maxHours is ignored;
         * otherwise a total above maxHours returns default.
         */
        fun timeToFormat(
            timeInMillis: Long?,
            default: String = "-",
            inDay: Boolean = true,
            maxHours: Int = 99
        ): String {
            if (timeInMillis == null) return default
            val seconds = abs(timeInMillis) / 1000 % 60
            var hours =
                if (inDay) abs(timeInMillis) / MILLIS_PER_HOUR % HOURS_PER_DAY else abs(timeInMillis) / MILLIS_PER_HOUR
            var minutes = abs(timeInMillis) / MILLIS_PER_MINUTE % MINUTES_PER_HOUR
            if (seconds > 30) {
                minutes++
            }
            // The rounded-up minute can reach 60, which is carried into hours.
            if (minutes >= MINUTES_PER_HOUR) {
                hours++
                minutes %= MINUTES_PER_HOUR
            }
            return if (inDay || hours <= maxHours)
                String.format("%02d:%02d", hours, minutes)
            else default
        }

        /**
         * Builds a format string and its argument list together, adding a part only when it is
         * non-zero and dropping seconds, so 90061000 ms gives + 1d 1h 1 min.
         */
        fun timeToDayHourMinute(
            timeInMillis: Long?,
            showSymbol: Boolean = true,
            showIfZero: Boolean = false
        ): String {
            if (timeInMillis == null) {
                return ""
            }
            val minutes = abs(timeInMillis) / MILLIS_PER_MINUTE % MINUTES_PER_HOUR
            val hours = abs(timeInMillis) / MILLIS_PER_HOUR % HOURS_PER_DAY
            val days = abs(timeInMillis) / MILLIS_PER_DAY
            val builder = StringBuilder()
            val params = mutableListOf<Any>()
            if (showSymbol) {
                builder.append("%1s")
                builder.append(" ")
                params.add(if (timeInMillis >= 0) "+" else "-")
            }
            if (days > 0) {
                builder.append("%01dd")
                builder.append(" ")
                params.add(days)
            }
            if (hours > 0) {
                builder.append("%01dh")
                builder.append(" ")
                params.add(hours)
            }
            if (minutes > 0) {
                // Two-digit minutes read as 15m after days or hours and as 15 min alone; single
                // digits always use the min form.
                if (minutes >= 10) {
                    if (hours > 0 || days > 0)
                        builder.append("%02dm")
                    else builder.append("%02d min")
                } else {
                    builder.append("%01d min")
                }
                params.add(minutes)
            } else if (showIfZero && days == 0L && hours == 0L) {
                builder.append("%01d min")
                params.add(minutes)
            }
            // Empty when nothing was added, or when showIfZero is false and the sign is the only
            // part added.
            return if (params.size == 0 || (!showIfZero && showSymbol && params.size == 1)) {
                ""
            } else String.format(builder.toString(), *params.toTypedArray())
        }

        //region TIME

        private const val MINUTES_PER_HOUR: Long = 60
        private const val HOURS_PER_DAY: Long = 24
        private const val MILLIS_PER_MINUTE: Long = 1000 * 60
        private const val MILLIS_PER_HOUR: Long = 1000 * 60 * 60
        private const val MILLIS_PER_DAY: Long = 1000 * 60 * 60 * 24
        //endregion

        //region DATE

        fun calendar(timeZone: TimeZone = TimeZone.getDefault()): Calendar =
            Calendar.getInstance(timeZone)

        /**
         * Both instants are broken down by the same Time object in its own default zone; the UTC
         * calendar only supplies the current instant, so its zone does not affect the result.
         */
        fun isToday(timeInMillis: Long): Boolean {
            val targetTime = Time()
            targetTime.set(timeInMillis)
            val targetYear = targetTime.year
            val targetMonth = targetTime.month
            val targetMonthDay = targetTime.monthDay

            val currentCalendar = calendar(TimeZone.getTimeZone("UTC"))
            targetTime.set(currentCalendar.timeInMillis)

            return ((targetYear == targetTime.year) && (targetMonth == targetTime.month)
                    && (targetMonthDay == targetTime.monthDay))
        }
        //endregion

        fun isSameDay(date1: Date, date2: Date): Boolean {
            // Both calendars use the default zone, so two dates match when they fall on the same
            // local day of the same year.
            val calendar1 = Calendar.getInstance()
            calendar1.time = date1
            val calendar2 = Calendar.getInstance()
            calendar2.time = date2
            return (calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR) &&
                    calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR))
        }
    }

}
