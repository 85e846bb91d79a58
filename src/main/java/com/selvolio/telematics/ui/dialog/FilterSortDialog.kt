/*
 * Shows a filter dialog whose checkbox rows start from a VehicleFilterSort. On confirm it writes
 * the choices back into that same object and then calls the owner's confirm callback. The state
 * filters map one-to-one to rows. The alarm row appears only with hasAlarmModule, and the sort
 * rows appear only with showSort. The two sort rows act as exclusive choices, and picking marker 1
 * also forces the transport-only filter.
 */
package com.selvolio.telematics.ui.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView

import com.selvolio.telematics.R
import com.selvolio.telematics.data.model.VehicleFilterSort
import com.selvolio.telematics.ui.component.CheckboxRow

class FilterSortDialog(
    activity: Activity, filter: VehicleFilterSort,
    showSort: Boolean = true,
    hasAlarmModule: Boolean = false,
    val confirm: (() -> Unit),
    cancel: (() -> Unit)
) : BaseDialog(activity) {

    init {
        title(R.string.dialog_title_filter)

        val view = View.inflate(context, R.layout.view_dialog_filter, null)

        val checkDriving = view.findViewById<CheckboxRow>(R.id.checkBoxFilterDriving)
        val checkIdling = view.findViewById<CheckboxRow>(R.id.checkBoxFilterIdling)
        val checkStopped = view.findViewById<CheckboxRow>(R.id.checkBoxFilterStopped)
        val checkOnlyTransport = view.findViewById<CheckboxRow>(R.id.checkBoxFilterOnlyTransport)
        val checkOnlyAlarm = view.findViewById<CheckboxRow>(R.id.checkBoxFilterOnlyAlarm)
        val checkMarker0 = view.findViewById<CheckboxRow>(R.id.checkMarker0)
        val checkMarker1 = view.findViewById<CheckboxRow>(R.id.checkMarker1)
        val checkMarker2 = view.findViewById<CheckboxRow>(R.id.checkMarker2)

        // Set default values
        checkDriving.check(filter.filterStateDriving)
        checkIdling.check(filter.filterStateIdling)
        checkStopped.check(filter.filterStateStopped)
        checkOnlyTransport.check(filter.filterOnlyWithTransport)

        // Alarm module option
        if (hasAlarmModule) {
            checkOnlyAlarm.visibility = View.VISIBLE
            checkOnlyAlarm.check(filter.filterOnlyWithAlarm)
        } else {
            checkOnlyAlarm.visibility = View.GONE
        }

        if (!showSort) {
            checkMarker0.visibility = View.GONE
            checkMarker1.visibility = View.GONE
            checkMarker2.visibility = View.GONE
            view.findViewById<TextView>(R.id.splitTitle).visibility = View.GONE
            view.findViewById<View>(R.id.splitLine).visibility = View.GONE
        } else {
            // Set default values
            checkMarker0.check(filter.sortBy == 0)
            checkMarker1.check(filter.sortBy == 1)
            checkMarker2.check(filter.sortDesc)

            // Listeners
            checkMarker0.setOnCheckedChange {
                checkMarker1.check(!it)
            }

            checkMarker1.setOnCheckedChange {
                // Choosing marker 1 ticks the transport-only row. Unticking marker 1 leaves that
                // row as it is.
                if (it) checkOnlyTransport.check(true)
                checkMarker0.check(!it)
            }
        }


        // Confirm new filter and send to owner activity
        confirm {
            filter.apply {
                filterStateDriving = checkDriving.isCheck
                filterStateIdling = checkIdling.isCheck
                filterStateStopped = checkStopped.isCheck
                // Marker 1 forces this value true even if the user unticked transport. For
                // example, transport off with marker 1 on still saves true and sortBy 1.
                filterOnlyWithTransport = checkOnlyTransport.isCheck || checkMarker1.isCheck
                filterOnlyWithAlarm = checkOnlyAlarm.isCheck
                sortBy = if (checkMarker1.isCheck) 1 else 0
                sortDesc = checkMarker2.isCheck
                scrollToTop = true
            }
            // this.confirm is the constructor's callback property, not BaseDialog.confirm. The
            // owner reads the updated filter from the object it passed in.
            this.confirm.invoke()
        }

        cancel {
            cancel.invoke()
        }

        // Final step, add the view filter choice to base dialog and open it
        addBody(view)
        build()
    }
}
