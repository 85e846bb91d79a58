/*
 * Hosts the main screen: a ViewPager2 whose pages come from MyViewpagerAdapter, steered by a
 * MeowBottomNavigation bar and by MainViewModel's current screen. A tap on the bar only asks the
 * view model to change screen. The screen observer then moves both the bar highlight and the
 * pager, so the view model decides which page shows. Bar item ids are Screen ordinals, and the
 * messenger and driver-behaviour items and pages exist only when the view model reports those
 * modules. In demo mode a slide-in button opens an external web page and is shown or hidden at the
 * view model's request.
 */
package com.selvolio.telematics.ui.screen.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Toast
import androidx.viewpager2.widget.ViewPager2
import com.etebarian.meowbottomnavigation.MeowBottomNavigation
import com.selvolio.telematics.MyViewpagerAdapter
import com.selvolio.telematics.R
import com.selvolio.telematics.core.multilanguage.MultiLanguageActivity
import com.google.android.material.button.MaterialButton
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : MultiLanguageActivity() {
    /**
     * Injected by Koin and created on first access.
     */
    private val viewModel: MainViewModel by viewModel()

    /**
     * Set by the first back press on the vehicle list. It is cleared after two seconds or when
     * back leaves another screen, and a press while it is true sends the task to the background.
     */
    private var doubleBackToExitPressedOnce = false

    companion object {
        /**
         * Starts this activity from the given one, and does nothing when it is null.
         */
        fun show(activity: Activity?) {
            activity?.let {
                val intent = Intent(activity, MainActivity::class.java)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Built on first access, which is the offscreenPageLimit line after setContentView, so the
     * pager view it attaches to already exists; touching it before setContentView would fail to
     * find the pager.
     */
    private val viewPagerAdapter: MyViewpagerAdapter by lazy {
        setupViewPagerAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_main)

        val viewPager = findViewById<ViewPager2>(R.id.mainViewPager)
        // Swipes are disabled, so pages change only through the bottom bar and the view model.
        viewPager.isUserInputEnabled = false
        // Keeps every page created off screen; this first reference to the adapter also builds it
        // and attaches it to the pager.
        viewPager.offscreenPageLimit = viewPagerAdapter.itemCount

        setupBottomNavigation()

        // Every screen change, whether from a tap or from back handling, arrives here and updates
        // both the bar and the pager.
        viewModel.screen().observe(this) {
            selectBottomNavigation(it)
        }
        // An empty count shows a badge without a number; the observer returns early when the
        // module is off, since the bar then has no messenger item.
        viewModel.hasNewMessages().observe(this) {
            if (!viewModel.hasModuleMessenger()) {
                return@observe
            }
            if (it) {
                this.findViewById<MeowBottomNavigation>(R.id.bottonMavNew)
                    .setCount(MainViewModel.Screen.MESSENGER.ordinal, "")
            } else {
                this.findViewById<MeowBottomNavigation>(R.id.bottonMavNew)
                    .clearCount(MainViewModel.Screen.MESSENGER.ordinal)
            }
        }

        // Alarm state is badged on the settings item rather than on an item of its own, and only
        // when the alarm module is on.
        viewModel.hasAlarms().observe(this) {
            if (!viewModel.hasModuleAlarm()) {
                return@observe
            }
            if (it) {
                this.findViewById<MeowBottomNavigation>(R.id.bottonMavNew)
                    .setCount(MainViewModel.Screen.SETTINGS.ordinal, "")
            } else {
                this.findViewById<MeowBottomNavigation>(R.id.bottonMavNew)
                    .clearCount(MainViewModel.Screen.SETTINGS.ordinal)
            }
        }

        if (viewModel.isDemo()) {
            setupDemoButton()

            // The view model calls back with a show flag and a delay in milliseconds; the
            // visibility checks stop a show or hide from replaying when the button is already in
            // that state.
            viewModel.setOnDemoButtonShowListener { show , delay ->
                if (show && findViewById<MaterialButton>(R.id.demoNavigateButton).visibility != View.VISIBLE) showDemoButton(delay)
                if (!show && findViewById<MaterialButton>(R.id.demoNavigateButton).visibility == View.VISIBLE) hideDemoButton(delay)
            }
            viewModel.showDemoButton(true, 600)
        }
    }

    /**
     * Items are added in the order vehicle list, map, optional messenger, optional driver
     * behaviour, settings; ids are ordinals rather than positions, so they stay fixed when
     * optional items are left out.
     */
    private fun setupBottomNavigation() {
        this.findViewById<MeowBottomNavigation>(R.id.bottonMavNew).add(
            MeowBottomNavigation.Model(
                MainViewModel.Screen.VEHICLE_LIST.ordinal,
                R.drawable.ic_navbar_delivery_truck_black
            )
        )
        findViewById<MeowBottomNavigation>(R.id.bottonMavNew).add(
            MeowBottomNavigation.Model(
                MainViewModel.Screen.MAP.ordinal,
                R.drawable.ic_navbar_map_black
            )
        )
        if (viewModel.hasModuleMessenger()) {
            findViewById<MeowBottomNavigation>(R.id.bottonMavNew).add(
                MeowBottomNavigation.Model(
                    MainViewModel.Screen.MESSENGER.ordinal,
                    R.drawable.ic_navbar_messenger_black
                )
            )
        }
        if (viewModel.hasModuleDriverBehaviour()) {
            findViewById<MeowBottomNavigation>(R.id.bottonMavNew).add(
                MeowBottomNavigation.Model(
                    MainViewModel.Screen.DRIVER_BEHAVIOUR.ordinal,
                    R.drawable.ic_navbar_leaderboard
                )
            )
        }
        findViewById<MeowBottomNavigation>(R.id.bottonMavNew).add(
            MeowBottomNavigation.Model(
                MainViewModel.Screen.SETTINGS.ordinal,
                R.drawable.ic_navbar_stats_black
            )
        )

        // Maps the clicked id back to a Screen, and an id matching no branch is ignored.
        findViewById<MeowBottomNavigation>(R.id.bottonMavNew).setOnClickMenuListener {
            when (it.id) {
                MainViewModel.Screen.VEHICLE_LIST.ordinal -> viewModel.screen(MainViewModel.Screen.VEHICLE_LIST)
                MainViewModel.Screen.MAP.ordinal -> viewModel.screen(MainViewModel.Screen.MAP)
                MainViewModel.Screen.SETTINGS.ordinal -> viewModel.screen(MainViewModel.Screen.SETTINGS)
                MainViewModel.Screen.MESSENGER.ordinal -> viewModel.screen(MainViewModel.Screen.MESSENGER)
                MainViewModel.Screen.DRIVER_BEHAVIOUR.ordinal -> viewModel.screen(MainViewModel.Screen.DRIVER_BEHAVIOUR)
            }
        }
    }

    /**
     * The bar is selected by ordinal id but the pager by adapter position, because a missing
     * optional page shifts the positions of the pages after it.
     */
    private fun selectBottomNavigation(item: MainViewModel.Screen) {
        findViewById<MeowBottomNavigation>(R.id.bottonMavNew).show(item.ordinal, true)

        val position = viewPagerAdapter.getPosition(item)
        findViewById<ViewPager2>(R.id.mainViewPager).setCurrentItem(position, false)
    }

    /**
     * Uses the same module flags as setupBottomNavigation, so pages and bar items line up.
     */
    private fun setupViewPagerAdapter(): MyViewpagerAdapter {
        val viewPagerAdapter = MyViewpagerAdapter(
            activity = this,
            messengerView = viewModel.hasModuleMessenger(),
            driverBehaviorView = viewModel.hasModuleDriverBehaviour()
        )
        findViewById<ViewPager2>(R.id.mainViewPager).adapter = viewPagerAdapter
        return viewPagerAdapter
    }

    override fun onBackPressed() {
        // A true result means the view model handled the press itself, and nothing else happens.
        if (viewModel.performBackClick()) {
            return
        }

        when(viewModel.screen().value) {
            MainViewModel.Screen.VEHICLE_LIST -> {
                // A second back press within two seconds sends the app to the background
                if (doubleBackToExitPressedOnce) {
                    // Moves the whole task to the background instead of finishing the activity.
                    moveTaskToBack(true)
                } else {
                    doubleBackToExitPressedOnce = true
                    Toast.makeText(this, getString(R.string.double_back_to_exit), Toast.LENGTH_SHORT).show()
                    // Clears the flag after 2000 ms, so a later single press shows the toast
                    // again.
                    android.os.Handler().postDelayed({
                        doubleBackToExitPressedOnce = false
                    }, 2000)
                }
            }
            else -> {
                // From any other screen, back returns to the vehicle list and resets the exit
                // flag.
                doubleBackToExitPressedOnce = false
                viewModel.screen(MainViewModel.Screen.VEHICLE_LIST)
            }
        }
    } 

    private fun clickDemoButton() {
        // The current screen and vehicle selection are sent to tracking before the browser is
        // opened.
        val analyticsScreen: MainViewModel.Screen? = viewModel.screen().value
        val isVehicleSelected: Boolean = viewModel.isVehicleSelected()
        viewModel.trackClickDemo(analyticsScreen, isVehicleSelected)
        val url = "https://apply.fleetcard.example/en/step/company-details?utm_source=Telematics_app&utm_medium=Button_click&utm_campaign=Want_It"
        // Opened with whichever app handles ACTION_VIEW for the link.
        val i = Intent(Intent.ACTION_VIEW)
        i.setData(Uri.parse(url))
        startActivity(i)
    }

    private fun setupDemoButton() {
        findViewById<MaterialButton>(R.id.demoNavigateButton).visibility = View.VISIBLE
        findViewById<MaterialButton>(R.id.demoNavigateButton).setOnClickListener{
            clickDemoButton()
        }

        // Slides in from 500 px to the left, starting after 600 ms and lasting 600 ms; fillAfter
        // keeps the end position.
        val anim = TranslateAnimation(-500f, 0f, 0f, 0f)
        anim.duration = 600
        anim.fillAfter = true
        anim.startOffset = 600
        findViewById<MaterialButton>(R.id.demoNavigateButton).startAnimation(anim)
    }

    private fun showDemoButton(delay: Long) {
        // Slides in diagonally from 500 px up and left; visibility is set only at animation start,
        // so the button stays hidden during the delay.
        val anim = TranslateAnimation(-500f, 0f, -500f, 0f)
        anim.duration = 600
        anim.fillAfter = true
        anim.startOffset = delay
        anim.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
                findViewById<MaterialButton>(R.id.demoNavigateButton).visibility = View.VISIBLE
            }
            override fun onAnimationEnd(p0: Animation?) {}
            override fun onAnimationRepeat(p0: Animation?) {}
        })
        findViewById<MaterialButton>(R.id.demoNavigateButton).startAnimation(anim)
    }

    private fun hideDemoButton(delay: Long) {
        // Runs the reverse path, and the button becomes GONE only when the animation ends, so the
        // slide-out stays visible.
        val anim = TranslateAnimation(0f, -500f, 0f, -500f)
        anim.duration = 600
        anim.fillAfter = true
        anim.startOffset = delay
        anim.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {}
            override fun onAnimationEnd(p0: Animation?) {
                findViewById<MaterialButton>(R.id.demoNavigateButton).visibility = View.GONE
            }
            override fun onAnimationRepeat(p0: Animation?) {}
        })
        findViewById<MaterialButton>(R.id.demoNavigateButton).startAnimation(anim)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the background or from the browser opened
        // by the demo button.
        viewModel.checkAuthSession()
    }
}
