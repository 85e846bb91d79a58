/*
 * A row with an icon, a title and a number, with the icon, its rotation and the title read from
 * XML attributes and the number changed at run time.
 */
package com.selvolio.telematics.ui.component

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.selvolio.telematics.R
import kotlinx.android.synthetic.main.view_vehicle_status_row.view.*

class VehicleStatus @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

	init {
		inflate(context, R.layout.view_vehicle_status_row, this)

		val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.VehicleStatus, 0, 0)
		try {
			// Indices into R.styleable.VehicleStatus: 2 = title, 1 = rotation, 0 = icon
			viewVehicleTitle.text = attributes.getString(2)
			viewVehicleStatusIcon.rotation = attributes.getFloat(1, 0f)
			viewVehicleStatusIcon.setImageResource(attributes.getResourceId(0, -1))
		} finally {
			// Recycling in finally returns the TypedArray even if a setter above throws.
			attributes.recycle()
		}

		// The count reads "0" until setCount is called.
		viewVehicleCount.text = "0"
	}


	fun setCount(value: Int) {
		viewVehicleCount.text = value.toString()
	}

	// Returns the shown text, not a number: after setCount(12) it returns "12".
	fun count(): CharSequence = viewVehicleCount.text
}
