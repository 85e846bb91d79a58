/*
 * Base for main-activity screens that are shown and hidden through menu visibility.
 * setMenuVisibility flips a shown flag, fades the view in or hides it and calls the onShow or
 * onHide hooks. On show it also registers this screen's onBackPressed with the MainViewModel
 * shared with the host activity. While shown, onResume and reloadToolbar push the subclass title()
 * into the activity and refresh its options menu.
 */
package com.selvolio.telematics.ui.screen.base

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.fragment.app.Fragment

import com.selvolio.telematics.ui.screen.main.MainViewModel

import kotlin.LazyThreadSafetyMode

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

abstract class MainFragmentBase : Fragment() {

    /**
     * The lazy has no locking, so it must only be read on the main thread. It resolves the
     * ViewModel scoped to the host activity, so every screen gets the same instance.
     */
    val mainViewModel: MainViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<MainViewModel>()
    }

    abstract fun title(): Int

    open fun onBackPressed(): Boolean = false

    private var isShown = false

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        var anim = super.onCreateAnimation(transit, enter, nextAnim)
        // When no animation is supplied but a transition resource id is given, it is loaded here
        // so the hardware layer below still applies.
        if (anim == null && nextAnim != 0) {
            anim = AnimationUtils.loadAnimation(activity, nextAnim)
        }

        anim?.apply {
            // The view draws on a hardware layer only while the animation runs and drops it when
            // the animation ends.
            view?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation?) {
                    view?.setLayerType(View.LAYER_TYPE_NONE, null)
                }

                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationStart(animation: Animation?) {}
            })
        }

        return anim
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
        reloadToolbar()
    }

    fun title(titleRes: Int) {
        activity?.run { setTitle(titleRes) }
    }

    fun title(text: String) {
        activity?.run { title = text }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Only a real change acts, so repeated calls with the same value do not replay the fade or
        // the hooks.
        if (isShown != menuVisible) {
            isShown = menuVisible
            if (isShown) {
                startShowAnimation()
                onShow()
                // The most recently shown screen owns back handling. The hide branch leaves the
                // listener as it is.
                initBackPressed()
            } else {
                startHideAnimation()
                onHide()
            }
        }
    }

    private fun startShowAnimation() {
        // The view fades from zero to full alpha over 400 ms, while hiding is instant.
        view?.alpha = 0.0f
        view?.visibility = View.VISIBLE
        view?.animate()?.alpha(1.0f)?.setDuration(400)?.start()
    }

    private fun startHideAnimation() {
        view?.visibility = View.GONE
    }

    open fun onShow() { }

    open fun onHide() { }

    open fun reloadToolbar() {
        // Hidden screens leave the activity title and menu alone, so resuming a hidden fragment
        // cannot overwrite the visible screen's toolbar.
        if (isShown) {
            activity?.run {
                setTitle(title())
                invalidateOptionsMenu()
            }
        }
    }

    private fun initBackPressed() {
        mainViewModel.setOnBackPressedListener {
            onBackPressed()
        }
    }

    fun isScreenVisible(): Boolean {
        return isShown
    }
}
