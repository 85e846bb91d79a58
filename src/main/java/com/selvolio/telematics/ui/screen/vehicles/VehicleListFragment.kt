/*
 * Shows the vehicle list on a search-list screen and routes search, menu and filter-dialog events
 * to VehicleListViewModel and the shared MainViewModel. onShow copies the shared filter/sort into
 * the view model and starts observing its data, and onHide removes that same observer, so the list
 * updates only while shown. Typing a query, or confirming the filter dialog, stores the new
 * criteria and reloads. The observer fills the lazily built adapter and handles a pending
 * scroll-to-top. Tapping an item selects it in MainViewModel and switches to the map screen.
 */
package com.selvolio.telematics.ui.screen.vehicles

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.selvolio.telematics.R
import com.selvolio.telematics.data.model.vehicle.VehicleItem
import com.selvolio.telematics.ui.adapter.VehicleAdapter
import com.selvolio.telematics.ui.dialog.FilterSortDialog
import com.selvolio.telematics.ui.screen.base.SearchListFragmentBase
import com.selvolio.telematics.ui.screen.main.MainViewModel
import com.selvolio.telematics.util.extensions.filterToArrayList
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class VehicleListFragment : SearchListFragmentBase() {

    companion object {
        fun instance(): Fragment = VehicleListFragment()
    }

    /**
     * Resolved through Koin on first use; the lazy delegate does no locking.
     */
    private val viewModel: VehicleListViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<VehicleListViewModel>() }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_vehicle_list, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_filter_sort -> showFilterDialog()
        }
        // The base class still gets the event after the filter item is handled, so it decides the
        // returned value.
        return super.onOptionsItemSelected(item)
    }

    override fun showKeyboard() {
        mainViewModel.showDemoButton(false)
        viewModel.trackSearchShow()
    }

    override fun hideKeyboard() {
        mainViewModel.showDemoButton(true)
        viewModel.trackSearchHide()
    }

    override fun onSearchQuery(query: String) {
        viewModel.trackSearchType(query)
        viewModel.query = query
        viewModel.reload()
    }

    override fun onConfirmSearch(query: String) {
        viewModel.trackSearchConfirm(query)
    }

    override fun title(): Int {
        return R.string.title_screen_trucks
    }

    override fun onShow() {
        super.onShow()
        viewModel.trackOnCreate()
        viewModel.setFilterSort(mainViewModel.vehicleFilterSort)
        // The observer is a single field instance, which lets onHide remove exactly this
        // registration, so repeated show and hide cycles do not stack observers.
        viewModel.getData(true).observe(viewLifecycleOwner, observer)
    }

    override fun onHide() {
        super.onHide()
        viewModel.getData().removeObserver(observer)
    }

    private fun showFilterDialog() {
        viewModel.trackClickFilter()
        viewModel.trackShowFilter()
        FilterSortDialog(
            activity!!, mainViewModel.vehicleFilterSort, hasAlarmModule = mainViewModel.hasModuleAlarm(),
            confirm = {
                viewModel.trackConfirmFilter(mainViewModel.vehicleFilterSort.filterToArrayList())
                viewModel.setFilterSort(mainViewModel.vehicleFilterSort)
                viewModel.reload()
            }
        ) {
            viewModel.trackCancelFilter()
        }
    }

    /**
     * Built on the first data delivery, and setupAdapter attaches it to recyclerView() at that
     * moment.
     */
    private val adapter: VehicleAdapter by lazy {
        setupAdapter()
    }

    private val observer = Observer<List<VehicleItem>> { data ->
        if (data != null) {
            adapter.items = data
            // This check must come before the flag is reset below; otherwise a reload requested
            // with scroll-to-top would not log its list content.
            if (isLoadFirstTime() || viewModel.onScrollTop().value == true) {
                viewModel.trackListContent(data.size, mainViewModel.vehicleFilterSort.filterToArrayList())
            }
            scrollAnimation()
            if (viewModel.onScrollTop().value == true) {
                viewModel.onScrollTop(false)
                recyclerView().scrollToPosition(0)
            }
        }
    }

    private fun setupAdapter(): VehicleAdapter {
        val adapter = VehicleAdapter()
        // With stable ids on, VehicleAdapter has to return a unique id for each item.
        adapter.setHasStableIds(true)
        adapter.setOnItemClickListener { clickVehicle(it) }
        recyclerView().adapter = adapter
        return adapter
    }

    private fun clickVehicle(item : VehicleItem) {
        viewModel.trackItemClick(item)
        // If search was open and got closed, the demo button comes back, passing 600 as the second
        // argument.
        if (closeSearchIfNeed()) mainViewModel.showDemoButton(true, 600)
        mainViewModel.selectedVehicle(item, MainViewModel.Screen.VEHICLE_LIST)
        mainViewModel.screen(MainViewModel.Screen.MAP)
    }
}
