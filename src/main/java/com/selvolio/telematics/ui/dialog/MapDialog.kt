/*
 * Lets the user pick one of three map layers and one of three marker types, then passes the
 * starting defaults and the chosen indices to the confirm callback. The init block inflates the
 * layout and hides any group whose show flag is false. For each shown group it checks the default
 * box and only then attaches listeners. It then hands the body, confirm and cancel handlers to
 * BaseDialog and calls build. The listeners call checkMapStyle and checkMarker, which make each
 * group single-choice and re-check the last box so that the group never ends with none checked.
 */
package com.selvolio.telematics.ui.dialog

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.selvolio.telematics.R
import com.selvolio.telematics.ui.component.CheckboxRow

class MapDialog(
    activity: Activity?,
    defMapStyle: Int,
    defMarkerStyle: Int,
    showMapLayer: Boolean = true,
    showMarkerType: Boolean = true,
    confirm: (defMapLayer: Int, mapLayer: Int, defMarkerType: Int, markerType: Int) -> Unit,
    cancel: () -> Unit,
) :
    BaseDialog(activity) {

    /**
     * Map-layer boxes, read only when confirm fires: mapStyle1 checked gives 1, mapStyle2 gives 2,
     * and anything else gives 0.
     */
    var mapStyle0: CheckBox
    var mapStyle1: CheckBox
    var mapStyle2: CheckBox

    /**
     * Marker rows, read the same way through isCheck when confirm fires.
     */
    var marker0: CheckboxRow
    var marker1: CheckboxRow
    var marker2: CheckboxRow

    init {
        title(R.string.dialog_title_map)

        val bodyView: View = View.inflate(activity, R.layout.view_dialog_map, null)
        val splitLine = bodyView.findViewById<View>(R.id.splitLine)
        val splitTitle = bodyView.findViewById<TextView>(R.id.splitTitle)

        // Initialize map checkbox
        mapStyle0 = bodyView.findViewById(R.id.mapStyle0)
        mapStyle1 = bodyView.findViewById(R.id.mapStyle1)
        mapStyle2 = bodyView.findViewById(R.id.mapStyle2)
        if (!showMapLayer) {
            mapStyle0.visibility = View.GONE
            mapStyle1.visibility = View.GONE
            mapStyle2.visibility = View.GONE

            splitLine.visibility = View.GONE
        } else {
            // Any default other than 1 or 2, such as -1 or 7, selects mapStyle0.
            when (defMapStyle) {
                1 -> mapStyle1.isChecked = true
                2 -> mapStyle2.isChecked = true
                else -> mapStyle0.isChecked = true
            }
            // Listeners are attached after the default is checked, so setting the default does not
            // run checkMapStyle.
            // Unchecking the only checked box checks it again, so one layer stays selected.
            val mapStyleListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    checkMapStyle(buttonView)
                } else if (!mapStyle0.isChecked && !mapStyle1.isChecked && !mapStyle2.isChecked) {
                    buttonView.isChecked = true
                }
            }
            mapStyle0.setOnCheckedChangeListener(mapStyleListener)
            mapStyle1.setOnCheckedChangeListener(mapStyleListener)
            mapStyle2.setOnCheckedChangeListener(mapStyleListener)
        }

        // Initialize marker checkbox
        marker0 = bodyView.findViewById(R.id.checkMarker0)
        marker1 = bodyView.findViewById(R.id.checkMarker1)
        marker2 = bodyView.findViewById(R.id.checkMarker2)
        if (!showMarkerType) {
            marker0.visibility = View.GONE
            marker1.visibility = View.GONE
            marker2.visibility = View.GONE
            // This runs after the map block, so with both groups hidden the divider ends INVISIBLE
            // instead of GONE and still takes up space.
            splitLine.visibility = View.INVISIBLE
            splitTitle.visibility = View.GONE
        } else {
            // As with the map layers, an unknown default falls back to marker0, and the listeners
            // are set only after the default is checked.
            when (defMarkerStyle) {
                1 -> marker1.check(true)
                2 -> marker2.check(true)
                else -> marker0.check(true)
            }
            marker0.setOnCheckedChange { isChecked ->
                checkMarker(isChecked, marker0)
            }
            marker1.setOnCheckedChange { isChecked ->
                checkMarker(isChecked, marker1)
            }
            marker2.setOnCheckedChange { isChecked ->
                checkMarker(isChecked, marker2)
            }
        }

        addBody(bodyView)
        confirm {
            confirm(
                defMapStyle,
                if (mapStyle1.isChecked) 1 else if (mapStyle2.isChecked) 2 else 0,
                defMarkerStyle,
                if (marker1.isCheck) 1 else if (marker2.isCheck) 2 else 0)
        }
        cancel { cancel() }
        build()
    }

    /**
     * Makes the three checkboxes act as a single-choice group. Unchecking the others fires their
     * listeners with false, which do nothing while another box is checked, so this does not recurse.
     */
    private fun checkMapStyle(view: View) {
        // Matching is by view id, so the three boxes need distinct ids; a click on mapStyle2
        // leaves only mapStyle2 checked.
        mapStyle0.isChecked = mapStyle0.id == view.id
        mapStyle1.isChecked = mapStyle1.id == view.id
        mapStyle2.isChecked = (mapStyle2.id == view.id)
        if (!mapStyle0.isChecked && !mapStyle1.isChecked && !mapStyle2.isChecked) {
            (view as CheckBox).isChecked = true
        }
    }

    /**
     * The marker counterpart of checkMapStyle: a checked row clears the other two, and unchecking
     * the only checked row checks it again.
     */
    private fun checkMarker(isChecked: Boolean, view: View) {
        if (isChecked) {
            marker0.check(marker0.id == view.id)
            marker1.check(marker1.id == view.id)
            marker2.check(marker2.id == view.id)
        } else {
            // Keep one marker selected when the only checked one is unchecked
            if (!marker0.isCheck && !marker1.isCheck && !marker2.isCheck) {
                (view as CheckboxRow).check(true)
            }
        }
    }
}
