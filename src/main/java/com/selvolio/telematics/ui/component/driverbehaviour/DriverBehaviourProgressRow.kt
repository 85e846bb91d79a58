/*
 * Shows one labelled driving statistic with a trend badge. The constructor inflates the row
 * layout, sets the title from styled attribute index 0 and stores a format code from index 1.
 * showValue writes the current value into the value view, formatted by that code. It then compares
 * the current value with the previous one through percentage and shows the increase badge, the
 * decrease badge or neither. timeToText builds the text for the time format.
 */
package com.selvolio.telematics.ui.component.driverbehaviour

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.selvolio.telematics.R
import java.util.ArrayList
import kotlin.math.abs

class DriverBehaviourProgressRow : RelativeLayout {

  /**
   * Format code, read once at construction from attribute index 1; the default 0 falls to the else
   * branch, which shows one decimal and no unit.
   */
  private val type: Int

  constructor(context: Context) : this(context, null)

  @JvmOverloads constructor(context: Context, attrs: AttributeSet?,
                            defStyleAttr: Int = 0)
      : super(context, attrs, defStyleAttr) {
    // The layout must be inflated before any findViewById call, because the lookups here and in
    // showValue expect its views to exist.
    View.inflate(context, R.layout.view_driverbehaviour_progress_row, this)

    val a = context.theme.obtainStyledAttributes(attrs, R.styleable.DriverBehaviourProgressRow, 0, 0)
    try {
      val title            = a.getString(0)
      val tvTitle          = findViewById<TextView>(R.id.driverBehaviourPRText)
      tvTitle.setText(title)
      type                 = a.getInt(1, 0)
    } finally {
      // Recycling in finally returns the TypedArray even when reading the attributes or setting
      // the title throws.
      a.recycle()
    }
  }

  fun showValue(actValue: Number?, prevValue: Number?) {
    // Value types: 1 time, 2 distance, 3 fuel, 4 fuel consumption, 5 percentage, 6 speed, 7 count
    when (type) {
      1 -> {
        val time = timeToText(actValue?.toLong())
        // timeToText returns an empty string for null or zero seconds, so a placeholder is shown
        // instead.
        val nonEmptyTime = if (time.isEmpty()) "0 s" else time

        val tvValue = findViewById<TextView>(R.id.driverBehaviourPRValue)
        tvValue.text = nonEmptyTime
      }
      2           -> {
        val tvValue = findViewById<TextView>(R.id.driverBehaviourPRValue)
        tvValue.text = String.format("%.1f km", actValue?.toFloat() ?: 0f)
      }
      3               -> {
        val tvValue = findViewById<TextView>(R.id.driverBehaviourPRValue)
        tvValue.text = "${actValue ?: 0} l"
      }
      4   -> {
        val tvValue = findViewById<TextView>(R.id.driverBehaviourPRValue)
        tvValue.text = "${actValue ?: 0}/100km"
      }
      5         -> {
        val tvValue = findViewById<TextView>(R.id.driverBehaviourPRValue)
        tvValue.text = "${String.format("%.1f", actValue?.toFloat() ?: 0f)} %"
      }
      6              -> {
        val tvValue = findViewById<TextView>(R.id.driverBehaviourPRValue)
        tvValue.text = String.format("%.1f km/h", actValue?.toFloat() ?: 0f)
      }
      7    -> {
        val tvValue = findViewById<TextView>(R.id.driverBehaviourPRValue)
        // Math.rint rounds halves to even, so 2.5 shows 2 and 3.5 shows 4.
        tvValue.text = Math.rint(actValue?.toDouble() ?: 0.0).toInt().toString()
      }
      else                                 -> {
        val tvValue = findViewById<TextView>(R.id.driverBehaviourPRValue)
        tvValue.text = String.format("%.1f", actValue?.toFloat() ?: 0f)
      }

    }

    val progress = percentage(actValue, prevValue)
    // Zero means there is no usable baseline or no change; NaN only arises when an input is NaN.
    // In both cases both badges are hidden.
    if (progress == 0.0 || progress.isNaN()) {
      val tvProgressIncrease = findViewById<TextView>(R.id.driverBehaviourPRProgressIncrease)
      val tvProgressDecrease = findViewById<TextView>(R.id.driverBehaviourPRProgressDecrease)
      tvProgressIncrease.visibility = View.GONE
      tvProgressDecrease.visibility = View.GONE
    } else if (progress < 0) {
      val tvProgressIncrease = findViewById<TextView>(R.id.driverBehaviourPRProgressIncrease)
      tvProgressIncrease.visibility = View.GONE
      val tvProgressDecrease = findViewById<TextView>(R.id.driverBehaviourPRProgressDecrease)
      tvProgressDecrease.visibility = View.VISIBLE
      // The sign is dropped because the badge itself shows the direction; for example, -12.34
      // shows as 12.3%.
      tvProgressDecrease.text = String.format("%.1f", abs(progress)) + "%"
    } else {
      val tvProgressDecrease = findViewById<TextView>(R.id.driverBehaviourPRProgressDecrease)
      tvProgressDecrease.visibility = View.GONE
      val tvProgressIncrease = findViewById<TextView>(R.id.driverBehaviourPRProgressIncrease)
      tvProgressIncrease.visibility = View.VISIBLE
      tvProgressIncrease.text = String.format("%.1f", abs(progress)) + "%"
    }
  }

  private fun percentage(actValue: Number?, prevValue: Number?): Double {
    // Avoid zero value for computing percentage
    return if (actValue == null || actValue.toDouble() == 0.0 || prevValue == null || prevValue.toDouble() == 0.0) {
      0.0
    } else {
      val progressValue = actValue.toDouble()
      val prevProgressValue = prevValue.toDouble()
      100 * ((progressValue - prevProgressValue) / prevProgressValue)
    }
  }

  private fun timeToText(totalSeconds: Long?): String {
    if (totalSeconds == null) return ""

    val totalMillis = totalSeconds * 1000
    val seconds: Int = (totalMillis / 1000).toInt() % 60
    val minutes: Long = totalMillis / 60000 % 60
    // Days wrap at 365, and hours absorb 24 per day, so no day unit is shown. For example, 90061 s
    // gives 1 day, 1 h, 1 m and 1 s, so hours is 25 and the text is "25 h 01 m 01 s " with a
    // trailing space.
    val days: Long = totalMillis / 86400000 % 365
    val hours: Long = totalMillis / 3600000 % 24 + 24 * days

    var pattern = StringBuilder()
    val values = ArrayList<Long>()
    // Units equal to zero are left out; if all are zero, the pattern and the result are empty.
    if (hours > 0) {
      pattern.append("%02d h")
      pattern.append(" ")
      values.add(hours)
    }
    if (minutes > 0) {
      pattern.append("%02d m")
      pattern.append(" ")
      values.add(minutes)
    }
    if (seconds > 0) {
      pattern.append("%02d s")
      pattern.append(" ")
      values.add(seconds.toLong())
    }
    val finalPattern = pattern.toString()
    return String.format(finalPattern, *values.toTypedArray())
  }

}
