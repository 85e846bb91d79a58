/*
 * Shows the stats screen: user name, app version, and three vehicle counts by ignition state, each
 * a shortcut into the vehicle list. The counts come through LiveData from SettingViewModel. onShow
 * subscribes to them and records them in shownLiveData so onHide can unsubscribe them. The shared
 * mainViewModel supplies the user name, logout, the alarm flags and the list filter that a status
 * tap sets before switching screens. A change in hasAlarms is stored in SettingViewModel and
 * forces the options menu to be rebuilt.
 */
package com.selvolio.telematics.ui.screen.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.selvolio.telematics.R
import com.selvolio.telematics.core.util.AppUtil
import com.selvolio.telematics.ui.component.VehicleStatus
import com.selvolio.telematics.ui.screen.alarm.AlarmActivity
import com.selvolio.telematics.ui.screen.base.MainFragmentBase
import com.selvolio.telematics.ui.screen.main.MainViewModel
import com.google.android.material.button.MaterialButton
import org.koin.androidx.viewmodel.ext.android.viewModel

class SettingFragment : MainFragmentBase() {

    companion object {
        fun instance(): Fragment {
            return SettingFragment()
        }
    }

    private val viewModel: SettingViewModel by viewModel()

    /**
     * Holds every LiveData observed in onShow, so onHide can remove exactly those observers. It is
     * cleared there so the next onShow starts empty.
     */
    private val shownLiveData = mutableListOf<LiveData<*>>()

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The first match wins. Without the alarm module the menu is empty whatever the flag says.
        // Otherwise the stored flag, read by calling notifyAlarm() with no argument, picks the
        // notify variant.
        when {
            !mainViewModel.hasModuleAlarm() -> inflater.inflate(R.menu.menu_empty, menu)
            viewModel.notifyAlarm() -> inflater.inflate(R.menu.menu_setting_alarm_notify, menu)
            else -> inflater.inflate(R.menu.menu_setting_alarm, menu)
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the alarm item is handled here. The item still goes to super and its result is
        // returned.
        if (item.itemId == R.id.alarm) {
            startActivity(Intent(activity, AlarmActivity::class.java))
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.settingUserName).text = mainViewModel.userName()

        requireView().findViewById<MaterialButton>(R.id.settingSignOut).setOnClickListener {
            mainViewModel.logout()
        }

        // Each status tap records the count currently shown on that view. It then sets the shared
        // filter to that one state only, drops the transport-only filter and asks for a scroll to
        // top. The filter is written before screen() so the vehicle list finds it set. For
        // example, tapping Idling while it shows 4 sends count 4 and leaves only filterStateIdling
        // true.
        requireView().findViewById<VehicleStatus>(R.id.vehicleStatusStationary)
            .setOnClickListener {
                viewModel.trackStationaryStatClick(
                    requireView().findViewById<VehicleStatus>(R.id.vehicleStatusStationary)
                        .count()
                )

                mainViewModel.vehicleFilterSort.apply {
                    filterStateDriving = false
                    filterStateIdling = false
                    filterStateStopped = true
                    filterOnlyWithTransport = false
                    scrollToTop = true
                }
                mainViewModel.screen(MainViewModel.Screen.VEHICLE_LIST)
            }

        requireView().findViewById<VehicleStatus>(R.id.vehicleStatusIdling).setOnClickListener {
            viewModel.trackIdlingStatClick(
                requireView().findViewById<VehicleStatus>(R.id.vehicleStatusIdling).count()
            )

            mainViewModel.vehicleFilterSort.apply {
                filterStateDriving = false
                filterStateIdling = true
                filterStateStopped = false
                filterOnlyWithTransport = false
                scrollToTop = true
            }
            mainViewModel.screen(MainViewModel.Screen.VEHICLE_LIST)
        }

        requireView().findViewById<VehicleStatus>(R.id.vehicleStatusDrive).setOnClickListener {
            viewModel.trackDrivingStatClick(
                requireView().findViewById<VehicleStatus>(R.id.vehicleStatusDrive).count()
            )
            mainViewModel.vehicleFilterSort.apply {
                filterStateDriving = true
                filterStateIdling = false
                filterStateStopped = false
                filterOnlyWithTransport = false
                scrollToTop = true
            }
            mainViewModel.screen(MainViewModel.Screen.VEHICLE_LIST)
        }

        requireView().findViewById<TextView>(R.id.settingVersion).text = AppUtil.version(context)
    }

    override fun title(): Int {
        return R.string.title_screen_stats
    }

    /**
     * Observers are added on every call and removed only in onHide or when the view's lifecycle
     * ends.
     */
    override fun onShow() {
        super.onShow()

        viewModel.apply {
            trackOnCreate()

            // Each observer shows only the size of the filtered list. The LiveData is stored
            // before observe so onHide can find it.
            engineOffCount().also { shownLiveData.add(it) }.observe(viewLifecycleOwner,
                Observer { list ->
                    requireView().findViewById<VehicleStatus>(R.id.vehicleStatusStationary)
                        .setCount(list.size)
                })

            idlingCount().also { shownLiveData.add(it) }.observe(viewLifecycleOwner,
                Observer { list ->
                    requireView().findViewById<VehicleStatus>(R.id.vehicleStatusIdling)
                        .setCount(list.size)
                })

            drivingCount().also { shownLiveData.add(it) }.observe(viewLifecycleOwner,
                Observer { list ->
                    requireView().findViewById<VehicleStatus>(R.id.vehicleStatusDrive)
                        .setCount(list.size)
                })
        }

        // Stores the latest alarm flag and invalidates the options menu. onCreateOptionsMenu then
        // runs again and chooses the menu from the new value.
        mainViewModel.hasAlarms().also { shownLiveData.add(it) }.observe(viewLifecycleOwner, Observer {
            viewModel.notifyAlarm(it)
            activity?.invalidateOptionsMenu()
        })
    }

    override fun onHide() {
        super.onHide()

        // viewLifecycleOwner throws when the fragment has no view. The empty catch lets onHide
        // return quietly then, and shownLiveData stays as it was.
        try {
            shownLiveData.forEach { it.removeObservers(viewLifecycleOwner) }
            shownLiveData.clear()
        } catch (ex: Exception) {
        }
    }
}
