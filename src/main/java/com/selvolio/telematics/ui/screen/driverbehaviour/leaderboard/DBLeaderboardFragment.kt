/*
 * Shows a driver behaviour leaderboard with truck and light-vehicle tabs, a progress indicator and
 * a list whose rows open the matching detail screen. onViewCreated wires up the tabs, the list and
 * the progress indicator. onShow and onHide attach and detach one shared observer that fills the
 * adapter from the view model's data. Switching tabs clears the adapter and passes the new type to
 * the view model, and the observer animates the list whenever it fills an empty adapter.
 */
package com.selvolio.telematics.ui.screen.driverbehaviour.leaderboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.selvolio.telematics.R
import com.selvolio.telematics.core.util.ext.dpiToPx
import com.selvolio.telematics.data.model.driverbehaviour.DBLeaderboardItem
import com.selvolio.telematics.ui.adapter.DBLeaderboardAdapter
import com.selvolio.telematics.ui.component.itemdecoration.SpaceItemDecoration
import com.selvolio.telematics.ui.screen.base.MainFragmentBase
import com.selvolio.telematics.ui.screen.driverbehaviour.detaillight.DriverBehaviourDetailLightActivity
import com.selvolio.telematics.ui.screen.driverbehaviour.detailtruck.DriverBehaviourDetailTruckActivity

import kotlinx.android.synthetic.main.layout_driverbehaviour_leaderboard.view.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class DBLeaderboardFragment : MainFragmentBase() {

    companion object {
        fun instance(): Fragment = DBLeaderboardFragment()
    }

    private val viewModel by viewModel<DBLeaderboardViewModel>()
    /**
     * The adapter is lazy, and setupAdapter calls requireView(), so the first access must come
     * after the view exists. onViewCreated makes that first access.
     */
    private val adapter by lazy { setupAdapter() }

    override fun title() = R.string.driverbehaviour

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.layout_driverbehaviour_leaderboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
        requireView().leaderboardRecyclerview.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@DBLeaderboardFragment.adapter
            addItemDecoration(SpaceItemDecoration(topBottom = 16.dpiToPx()))
        }
        viewModel.isProgress().observe(viewLifecycleOwner, { requireView().leaderboardProgress.visibility = if (it) View.VISIBLE else View.GONE })
    }

    override fun onShow() {
        super.onShow()
        viewModel.trackOnCreate()
        // Observing with viewLifecycleOwner also ends the observation when the view is destroyed.
        viewModel.getData(true).observe(viewLifecycleOwner, observer)
    }

    override fun onHide() {
        super.onHide()
        try {
            // Removes the same observer instance from the LiveData returned by getData(). Any
            // exception is swallowed so hiding still completes.
            viewModel.getData().removeObserver(observer)
        } catch (e: Exception) {
        }
    }

    private val observer = Observer<List<DBLeaderboardItem>?> {
        // Progress is hidden on every emission, even a null one. A null list leaves the current
        // items unchanged.
        viewModel.isProgress(false)
        if (it != null) {
            // The scroll and animation run only when the adapter was empty before this update,
            // such as on first load or after a tab switch cleared it.
            val isInit = adapter.items.isNullOrEmpty()
            adapter.items = it
            if (isInit) {
                requireView().leaderboardRecyclerview.scrollToPosition(0)
                requireView().leaderboardRecyclerview.apply {
                    layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom)
                }
                requireView().leaderboardRecyclerview.scheduleLayoutAnimation()
            }
        }
    }

    private fun setupTabs() {
        requireView().leaderboardTypeTruck.isSelected = true
        requireView().leaderboardTypeLight.isSelected = false
        requireView().leaderboardTypeTruck.setOnClickListener {
            if (!it.isSelected) {
                it.isSelected = true
                requireView().leaderboardTypeLight.isSelected = false
                // Emptying the adapter makes the next observer update count as initial, so the
                // list scrolls to the top and animates again.
                adapter.items = mutableListOf()
                // Type 0 goes with the truck tab and type 1 with the light tab.
                viewModel.changeType(0)
            }
        }
        requireView().leaderboardTypeLight.setOnClickListener {
            if (!it.isSelected) {
                it.isSelected = true
                requireView().leaderboardTypeTruck.isSelected = false
                adapter.items = mutableListOf()
                viewModel.changeType(1)
            }
        }
    }

    private fun setupAdapter(): DBLeaderboardAdapter {
        val adapter = DBLeaderboardAdapter()
        adapter.setOnItemClickListener { item ->
            if (item?.isLighVehicle == true) {
                DriverBehaviourDetailLightActivity.show(activity, item.driverId, item.driverName)
            } else {
                DriverBehaviourDetailTruckActivity.show(activity, item?.driverId, item?.driverName)
            }
        }
        requireView().leaderboardRecyclerview.adapter = adapter
        return adapter
    }
}
