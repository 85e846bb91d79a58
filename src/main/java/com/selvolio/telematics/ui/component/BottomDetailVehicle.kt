/*
 * Shows a bottom-sheet panel with live details for one vehicle: registration, trailer, driver and
 * driving-time bar, address, state, ETA and delay, odometer, fuel, speed, and lists of transport
 * places and alarms. The host must call initBottomSheetBehaviour with the sheet view first,
 * because show, hide and state only reach the sheet through that nullable behavior. show opens the
 * sheet collapsed at a fixed peek height and fills it through update; later data arrives through
 * update and places. The shown flag is shared state: show and hide act only when it flips, and a
 * hidden sheet routes back into hide. Clicks on places, geo alarms and the route button go to
 * listener lambdas that the host registers.
 */
package com.selvolio.telematics.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.selvolio.telematics.R
import com.selvolio.telematics.core.data.app.alarm.model.Alarm
import com.selvolio.telematics.core.data.app.transport.model.TransportPlace
import com.selvolio.telematics.core.util.DateTimeUtil
import com.selvolio.telematics.core.util.ext.address
import com.selvolio.telematics.core.util.ext.hasAlarms
import com.selvolio.telematics.core.util.ext.isGeoType
import com.selvolio.telematics.core.util.ext.showInVehicle
import com.selvolio.telematics.core.util.ext.isToday
import com.selvolio.telematics.core.util.ext.toDate
import com.selvolio.telematics.core.util.ext.toTimestampString
import com.selvolio.telematics.core.util.ext.dpiToPx
import com.selvolio.telematics.core.util.ext.color
import com.selvolio.telematics.data.model.vehicle.VehicleItem
import com.selvolio.telematics.ui.adapter.AlarmAdapter
import com.selvolio.telematics.ui.adapter.TransportPlaceAdapter
import com.selvolio.telematics.ui.component.itemdecoration.SpaceItemDecoration
import com.selvolio.telematics.util.extensions.activeTransport
import com.selvolio.telematics.util.extensions.activityRes
import com.selvolio.telematics.util.extensions.color
import com.selvolio.telematics.util.extensions.delay
import com.selvolio.telematics.util.extensions.eta
import com.selvolio.telematics.util.extensions.fuelTank
import com.selvolio.telematics.util.extensions.gpsTime
import com.selvolio.telematics.util.extensions.hasTransport
import com.selvolio.telematics.util.extensions.icon
import com.selvolio.telematics.util.extensions.isAetrOn
import com.selvolio.telematics.util.extensions.isCharging
import com.selvolio.telematics.util.extensions.isDriving
import com.selvolio.telematics.util.extensions.isLightVehicle
import com.selvolio.telematics.util.extensions.nextBreakTime
import com.selvolio.telematics.util.extensions.odometerRes
import com.selvolio.telematics.util.extensions.progressDrawable
import com.selvolio.telematics.util.extensions.progressTime
import com.selvolio.telematics.util.extensions.stateDuration
import com.selvolio.telematics.util.extensions.stateDurationUpdate
import com.selvolio.telematics.util.extensions.stateRes
import com.selvolio.telematics.util.extensions.timeLeftToday
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.layout_vehicle_detail.view.*

class BottomDetailVehicle @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    // Null until initBottomSheetBehaviour runs, so every safe call through it before then does
    // nothing.
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var showAlarm: ((Alarm) -> Unit)? = null
    // show and hide both test and flip this flag, and it is publicly writable, so setting it from
    // outside turns the next show or hide into a no-op.
    var shown: Boolean = false
    private var transportPlace: ((TransportPlace) -> Unit)? = null
    private var stateListener: ((Boolean) -> Unit)? = null
    private var routeHistoryClickListener: ((VehicleItem) -> Unit)? = null

    // Holds the transport places; places sets its items and hide clears them.
    private val adapter = TransportPlaceAdapter(context)
    private val alarmAdapter = AlarmAdapter()
    // 330 dp converted to pixels once at construction; hide sets the sheet's peek height to 0 and
    // show restores it from here.
    private val peekHeigh: Int = 330.dpiToPx()

    init {
        // The layout must be inflated before the synthetic view references below can resolve.
        inflate(context, R.layout.layout_vehicle_detail, this)
        // A place click scrolls the details to the top and collapses the sheet before handing the
        // place to the host listener.
        adapter.setOnItemClickListener {
            detailScrollView.scrollTo(0, 0)
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            transportPlace?.invoke(it)
        }
        detailTransportRecyclerView.layoutManager = LinearLayoutManager(context)
        // Adds 10 dp of space above and below each list item.
        detailTransportRecyclerView.addItemDecoration(
            SpaceItemDecoration(
                topBottom = 10.dpiToPx()
            )
        )
        detailTransportRecyclerView.adapter = adapter

        // Only geo-type alarms react to a click; clicks on any other alarm are ignored.
        alarmAdapter.setOnItemClickListener {
            if (it.isGeoType()) {
                detailScrollView.scrollTo(0, 0)
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                showAlarm?.invoke(it)
            }
        }
        detailAlarmRecyclerView.layoutManager = LinearLayoutManager(context)
        detailAlarmRecyclerView.addItemDecoration(
            SpaceItemDecoration(
                topBottom = 10.dpiToPx()
            )
        )
        detailAlarmRecyclerView.adapter = alarmAdapter
    }

    // Binds the behavior of the given sheet view and starts it hidden. In the callback, reaching
    // the hidden state (for example by a swipe) runs hide() with close false, which resets the
    // content without setting the state again. Reaching collapsed reports true to the state
    // listener. Other states are ignored.
    fun initBottomSheetBehaviour(view: View) {
        bottomSheetBehavior = BottomSheetBehavior.from(view)
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        hide()
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        stateListener?.invoke(true)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    // The listener receives true when the sheet collapses and false from hide.
    fun setOnStateListener(listener: (Boolean) -> Unit) {
        stateListener = listener
    }

    // Works as both setter and getter: null only reads the state, while any other value applies it
    // and scrolls the details to the top; both branches do the same. Returns the behavior's
    // current state, or null before initBottomSheetBehaviour.
    fun state(newState: Int? = null): Int? {
        newState?.also {
            when (it) {
                BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                    bottomSheetBehavior?.state = it
                    detailScrollView.scrollTo(0, 0)
                }
                else -> {
                    bottomSheetBehavior?.state = it
                    detailScrollView.scrollTo(0, 0)
                }
            }
        }
        return bottomSheetBehavior?.state
    }

    fun showTransportPlace(listener: (TransportPlace) -> Unit) {
        transportPlace = listener
    }

    fun showAlarm(listener: (Alarm) -> Unit) {
        showAlarm = listener
    }

    fun setOnRouteHistoryClickListener(listener: (VehicleItem) -> Unit) {
        routeHistoryClickListener = listener
    }

    // Acts only while not shown, so a second call leaves the data as it is; refresh through
    // update. It restores the peek height that hide set to 0.
    fun show(vehicleItem: VehicleItem?, lang: String?) {
        if (!shown) {
            shown = true
            bottomSheetBehavior?.peekHeight = peekHeigh
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            update(vehicleItem, lang)
        }
    }

    // The spinner is hidden only when the list has entries; an empty list leaves it in its current
    // state.
    fun places(places: List<TransportPlace>) {
        adapter.items = places
        if (places.isNotEmpty()) {
            detailTransportProgress.visibility = View.GONE
        }
    }

    // With close false it only clears the places, zeroes the peek height, reports false and
    // scrolls to the top, leaving the sheet state alone. With close true it also hides the sheet;
    // the callback then calls hide again, but shown is already false, so that call does nothing.
    fun hide(close: Boolean = false) {
        if (shown) {
            shown = false
            adapter.items = listOf()
            bottomSheetBehavior?.peekHeight = 0
            stateListener?.invoke(shown)
            detailScrollView.scrollTo(0, 0)
            if (close) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }
    }

    // view3 is shown and hidden together with the route button.
    fun routeHistoryVisibility(visible: Boolean) {
        if (visible) {
            view3.visibility = View.VISIBLE
            detailRouteButton.visibility = View.VISIBLE
        } else {
            view3.visibility = View.GONE
            detailRouteButton.visibility = View.GONE
        }
    }

    // Returns the fixed peek height in pixels, even while the sheet is hidden.
    fun height(): Int = peekHeigh

    // A null vehicle leaves every view unchanged. Each section below sets visibility in both
    // branches, so refreshing with different data leaves no view showing from an earlier vehicle.
    fun update(vehicle: VehicleItem?, lang: String?) {
        if (vehicle != null) {
            val activeTransport = vehicle.vehicle.activeTransport()
            // departure is the active transport's first RTA as a date, or null without an active
            // transport or RTA; it and vehicleNow are passed to the alarm checks.
            val departure = if (activeTransport != null && activeTransport.firstRta != null) {
                activeTransport.firstRta?.toDate()
            } else {
                null
            }
            // The reference time for the alarm checks is the vehicle's GPS time.
            val vehicleNow = vehicle.vehicle.gpsTime().toDate()

            detailTitle.text = vehicle.vehicle.registrationNumber
            detailStateIcon.setImageResource(vehicle.vehicle.icon())

            // Only the first trailer's registration is shown.
            val trailer = vehicle.vehicle.trailers?.firstOrNull()?.registrationNumber
            if (trailer.isNullOrEmpty()) {
                detailTrailer.visibility = View.GONE
            } else {
                detailTrailer.visibility = View.VISIBLE
                detailTrailer.text = trailer
            }

            val driver = vehicle.vehicle.driver?.name
            // Without a driver name, the text is GONE but the bar is INVISIBLE, so the bar still
            // takes up its space.
            if (driver.isNullOrEmpty()) {
                detailDriver.visibility = View.GONE
                detailDriverBar.visibility = View.INVISIBLE
            } else {
                detailDriver.visibility = View.VISIBLE
                detailDriver.text = driver
                val driverData = vehicle.vehicle.driver
                // Light vehicles get no driving-time bar.
                if (vehicle.vehicle.isLightVehicle) {
                    detailDriverBar.visibility = View.GONE
                } else {
                    detailDriverBar.visibility = View.VISIBLE
                    detailDriverBar.progress = driverData.progressTime().toInt()
                    detailDriverBar.progressDrawable =
                        driverData.progressDrawable(context)
                }
            }

            val address = vehicle.vehicle.address(lang)
            if (address.isNullOrEmpty()) {
                detailAddress.visibility = View.GONE
            } else {
                detailAddress.visibility = View.VISIBLE
                detailAddress.text = address
            }

            // isAetrOn is compared with true, so a null result counts as off. Time left is shown
            // only for non-light vehicles with AETR on, and the next break also needs the driver
            // to be driving.
            if (vehicle.vehicle.isAetrOn() == true && !vehicle.vehicle.isLightVehicle) {
                detailLeftToday.visibility = View.VISIBLE
                detailLeftTodayTitle.visibility = View.VISIBLE
                detailLeftToday.text = vehicle.vehicle.driver.timeLeftToday()
                if (vehicle.vehicle.driver.isDriving()) {
                    detailNextBreak.visibility = View.VISIBLE
                    detailNextBreakTitle.visibility = View.VISIBLE
                    detailNextBreakTitle.text = context.getString(R.string.vehicle_driver_next_break)
                    detailNextBreak.text = vehicle.vehicle.driver.nextBreakTime(context)
                } else {
                    detailNextBreak.visibility = View.GONE
                    detailNextBreakTitle.visibility = View.GONE
                }
            } else {
                detailNextBreak.visibility = View.GONE
                detailNextBreakTitle.visibility = View.GONE
                detailLeftToday.visibility = View.GONE
                detailLeftTodayTitle.visibility = View.GONE
            }

            detailStateBox.textColor(android.R.color.black.color(context))
            detailStateBox.info(vehicle.vehicle.stateRes(context))
            detailStateBox.text(vehicle.vehicle.stateDurationUpdate())

            // activeTransport may be null here; calling color, eta and delay on it without a safe
            // call compiles only because those extensions accept a nullable receiver.
            detailEtaBox.textColor(activeTransport.color(context))
            val eta = activeTransport.eta()?.toDate()
            // With no ETA the box shows the fallback "--:--".
            detailEtaBox.text(eta.toTimestampString("HH:mm", "--:--"))
            // The date line appears only when the ETA is not today; otherwise null is passed.
            detailEtaBox.topText(if (!eta.isToday()) eta.toTimestampString("dd.MM.yyyy", "") else null)

            detailEtaBox.bottomText(DateTimeUtil.timeToDayHourMinute(activeTransport.delay()))

            // The driver box is hidden for light vehicles. With AETR on it shows the driver's
            // activity and duration; with AETR off it shows the fixed texts "OFF" and "AETR".
            if (vehicle.vehicle.isLightVehicle) {
                detailDriverBox.visibility = View.GONE

            } else {
                if (vehicle.vehicle.isAetrOn() == true) {
                    detailDriverBox.visibility = View.VISIBLE
                    detailDriverBox.info(vehicle.vehicle.driver.activityRes(context))
                    detailDriverBox.text(vehicle.vehicle.driver.stateDuration())
                    if (vehicle.vehicle.driver.isDriving()) {
                        val progress = vehicle.vehicle.driver.progressTime().toInt()
                        // Colour by driving progress: 49 is green, 50 through 70 are orange, and
                        // 71 or more is red. When the driver is not driving, the text is black.
                        if (progress < 50) {
                            detailDriverBox.textColor(R.color.green.color(context))
                        } else if (progress <= 70) {
                            detailDriverBox.textColor(R.color.orange.color(context))
                        } else {
                            detailDriverBox.textColor(R.color.red.color(context))
                        }
                    } else {
                        detailDriverBox.textColor(android.R.color.black.color(context))
                    }
                } else {
                    detailDriverBox.visibility = View.VISIBLE
                    detailDriverBox.textColor(R.color.black.color(context))
                    detailDriverBox.text("OFF")
                    detailDriverBox.info("AETR")
                }
            }

            detailDistance.text = vehicle.vehicle.odometerRes(context)
            detailTank.text = vehicle.vehicle.fuelTank(true)
            detailIsCharging.visibility = if (vehicle.vehicle.isCharging()) View.VISIBLE else View.GONE
            detailSpeed.text =
                String.format(context.getString(R.string.vehicle_speed), vehicle.vehicle.gpsData?.speed()?.toInt())

            // The divider shows if the vehicle has a transport, or if any alarms apply between
            // vehicleNow and departure.
            if (vehicle.vehicle.hasTransport() || vehicle.alarms.hasAlarms(vehicleNow, departure)) {
                detailTransportLine.visibility = View.VISIBLE
            } else {
                detailTransportLine.visibility = View.GONE
            }

            if (vehicle.vehicle.hasTransport()) {
                detailTransportRecyclerView.visibility = View.VISIBLE
                detailTransportTitle.visibility = View.VISIBLE
                // The spinner stays until places fills the adapter. Because hide clears the items,
                // a reopened sheet shows the spinner until places is called again.
                if (adapter.items.isNotEmpty()) {
                    detailTransportProgress.visibility = View.GONE
                } else {
                    detailTransportProgress.visibility = View.VISIBLE
                }
            } else {
                detailTransportRecyclerView.visibility = View.GONE
                detailTransportTitle.visibility = View.GONE
                detailTransportProgress.visibility = View.GONE
            }

            // The click listener is set again on each update, so the route button always passes
            // the latest vehicle.
            detailRouteButton.setOnClickListener { routeHistoryClickListener?.invoke(vehicle) }

            // The alarm items are replaced only when alarms apply; otherwise the list is just
            // hidden.
            if (vehicle.alarms.hasAlarms(vehicleNow, departure)) {
                detailAlarmRecyclerView.visibility = View.VISIBLE
                detailAlarmTitle.visibility = View.VISIBLE
                alarmAdapter.items = vehicle.alarms.showInVehicle(vehicleNow, departure)
            } else {
                detailAlarmRecyclerView.visibility = View.GONE
                detailAlarmTitle.visibility = View.GONE
            }
        }
    }
}
