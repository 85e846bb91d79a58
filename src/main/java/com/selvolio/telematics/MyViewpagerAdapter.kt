package com.selvolio.telematics

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.selvolio.telematics.ui.screen.driverbehaviour.leaderboard.DBLeaderboardFragment
import com.selvolio.telematics.ui.screen.main.MainViewModel
import com.selvolio.telematics.ui.screen.map.MapFragment
import com.selvolio.telematics.ui.screen.messenger.channels.MessengerChannelFragment
import com.selvolio.telematics.ui.screen.settings.SettingFragment
import com.selvolio.telematics.ui.screen.vehicles.VehicleListFragment

/**
 * The pages of MainActivity's pager, in the order of [MainViewModel.Screen]. The messenger and driver
 * behaviour pages are present only when their module is enabled.
 */
class MyViewpagerAdapter(
    activity: FragmentActivity,
    messengerView: Boolean,
    driverBehaviorView: Boolean
) : FragmentStateAdapter(activity) {

    private val screens = MainViewModel.Screen.values().filter {
        (it != MainViewModel.Screen.MESSENGER || messengerView) &&
                (it != MainViewModel.Screen.DRIVER_BEHAVIOUR || driverBehaviorView)
    }

    fun getPosition(screen: MainViewModel.Screen): Int = screens.indexOf(screen)

    override fun getItemCount(): Int = screens.size

    // A page starts hidden (no menu) until the pager makes it the shown one; ViewPager2 1.0.0 leaves the pages it
    // creates after the first with their menus visible.
    override fun createFragment(position: Int): Fragment = when (screens[position]) {
        MainViewModel.Screen.VEHICLE_LIST -> VehicleListFragment.instance()
        MainViewModel.Screen.MAP -> MapFragment.instance()
        MainViewModel.Screen.MESSENGER -> MessengerChannelFragment.instance()
        MainViewModel.Screen.DRIVER_BEHAVIOUR -> DBLeaderboardFragment.instance()
        MainViewModel.Screen.SETTINGS -> SettingFragment.instance()
    }.apply { setMenuVisibility(false) }
}
