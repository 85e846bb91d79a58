/*
 * Base for searchable list screens built on the pull-to-search layout. It inflates that layout and
 * sets up the list with a linear layout, 16 dp spacing and no change animations. It also forwards
 * typing and confirmed searches to abstract hooks. A KeyboardManager created in onCreate is
 * started and stopped by the show and hide hooks, lifts the content above the keyboard and tells
 * the subclass through showKeyboard and hideKeyboard. A first-load flag is set on every show and
 * cleared by the first scrollAnimation.
 */
package com.selvolio.telematics.ui.screen.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.selvolio.telematics.R
import com.selvolio.telematics.core.manager.KeyboardManager
import com.selvolio.telematics.core.util.ext.dpiToPx
import com.selvolio.telematics.core.util.ext.scheduleLayoutAnimation
import com.selvolio.telematics.ui.component.PullToSearchLayout
import com.selvolio.telematics.ui.component.itemdecoration.SpaceItemDecoration

abstract class SearchListFragmentBase : MainFragmentBase() {

    private var keyBoardManager: KeyboardManager? = null
    /**
     * True from creation and again after each show until scrollAnimation runs. Subclasses read it
     * through isLoadFirstTime.
     */
    private var fragmentFirstTime = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(
            R.layout.layout_pull_to_search, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keyBoardManager = KeyboardManager(activity)
        // The callback looks the view up on every call, and requireView throws if it fires while
        // no view exists.
        keyBoardManager?.setOnStateChanged { show, height ->
            val params = requireView().findViewById<PullToSearchLayout>(R.id.pullToSearchLayout).content().layoutParams as RelativeLayout.LayoutParams
            if (show) {
                showKeyboard()
                // The margin is the keyboard height minus the toolbar height plus 16 dp. For
                // example, a 700 px keyboard, a 168 px toolbar and 48 px for 16 dp give 580 px.
                params.bottomMargin = height - resources.getDimension(R.dimen.toolbar_height).toInt() + dpiToPx(16)
            } else {
                hideKeyboard()
                params.bottomMargin = 0
            }
            // Assigning the params back makes the layout apply the changed margin.
            requireView().findViewById<PullToSearchLayout>(R.id.pullToSearchLayout).content().layoutParams = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val searchView = requireView().findViewById<PullToSearchLayout>(R.id.pullToSearchLayout)
        searchView.setSearchEnabled(true)

        val recyclerView = searchView.recyclerView()
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(SpaceItemDecoration(topBottom = dpiToPx(16)))
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        searchView.setOnSearchListener {
            onSearchQuery(it)
        }

        searchView.setOnConfirmSearchListener {
            onConfirmSearch(it)
        }
    }

    abstract fun onSearchQuery(query: String)

    abstract fun onConfirmSearch(query: String)

    abstract fun showKeyboard()

    abstract fun hideKeyboard()

    fun swipeSupport(value: Boolean) {
        requireView().findViewById<PullToSearchLayout>(R.id.pullToSearchLayout).swipeSupport(value)
    }

    fun closeSearchIfNeed(): Boolean {
        val searchView = requireView().findViewById<PullToSearchLayout>(R.id.pullToSearchLayout)
        // Returns true only when an expanded search was collapsed, so a back handler can treat the
        // press as consumed.
        if (searchView.isExpand()) {
            searchView.collapse()
            return true
        }
        return false
    }

    override fun onShow() {
        super.onShow()
        fragmentFirstTime = true
        keyBoardManager?.start()
    }

    override fun onHide() {
        super.onHide()
        keyBoardManager?.stop()
    }

    fun isLoadFirstTime(): Boolean {
        return fragmentFirstTime
    }

    fun recyclerView() = requireView().findViewById<PullToSearchLayout>(R.id.pullToSearchLayout).recyclerView()

    fun scrollAnimation() {
        recyclerView().scheduleLayoutAnimation(R.anim.layout_animation_from_bottom, true)
        // Clearing the flag after the first animation lets subclasses tell the first load of each
        // show from later ones.
        if (fragmentFirstTime) fragmentFirstTime = false
    }
}
