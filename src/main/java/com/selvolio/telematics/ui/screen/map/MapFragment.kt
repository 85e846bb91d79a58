/*
 * Shows vehicles on a Google map with a bottom sheet of vehicle details, and switches between an
 * all-vehicles view and a single selected vehicle. onCreateView inflates the layout, starts the
 * map view and routes touch gestures. The map arrives later through onMapReady and is handed to
 * MapViewModel. onShow applies the shared filter, positions the camera and subscribes to the
 * vehicle data and the selected id, and onHide clears the selection and unsubscribes. Each data
 * emission either refreshes the bottom sheet (selected mode) or frames the camera over all
 * vehicles (first load), and the Fragment lifecycle calls are forwarded to the map view.
 */
package com.selvolio.telematics.ui.screen.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.selvolio.telematics.R
import com.selvolio.telematics.core.util.ext.getPosition
import com.selvolio.telematics.core.util.ext.location
import com.selvolio.telematics.data.model.vehicle.VehicleItem
import com.selvolio.telematics.ui.component.BottomDetailVehicle
import com.selvolio.telematics.ui.component.TouchableMapView
import com.selvolio.telematics.ui.dialog.FilterSortDialog
import com.selvolio.telematics.ui.dialog.MapDialog
import com.selvolio.telematics.ui.screen.base.MainFragmentBase
import com.selvolio.telematics.ui.screen.main.MainViewModel
import com.selvolio.telematics.ui.screen.route.RouteHistoryActivity
import com.selvolio.telematics.util.extensions.activeTransport
import com.selvolio.telematics.util.extensions.filterToArrayList
import com.selvolio.telematics.util.extensions.id
import com.selvolio.telematics.util.extensions.latLngPosition
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import org.koin.androidx.viewmodel.ext.android.viewModel

class MapFragment : MainFragmentBase(),
    OnMapReadyCallback {

    private val viewModel: MapViewModel by viewModel()

    /**
     * In selected mode only the first list element is used, to refresh the sheet and camera, and
     * the early return keeps setItems from running twice. An empty list in selected mode falls
     * through, skips the camera branch and is still stored. With nothing selected, the camera is
     * framed only while isFirstTime is true, but every list reaches setItems.
     */
    private val observer = Observer<List<VehicleItem>> { list ->
        if (viewModel.isSelectedVehicle() && !list.isNullOrEmpty()) {
            updateOneVehicle(list[0])
            viewModel.setItems(list)
            return@Observer
        }
        if (!viewModel.isSelectedVehicle() && viewModel.isFirstTime()) {
            updateAllVehicles(list)
        }
        viewModel.setItems(list)
    }

    /**
     * The title and the menu both depend on isSelectedVehicle, so any change of the selected id
     * rebuilds the toolbar.
     */
    private val selectedVehicleIdObserver = Observer<String?> {
        reloadToolbar()
    }

    override fun title(): Int {
        return if (viewModel.isSelectedVehicle()) R.string.title_screen_truck_detail else R.string.title_screen_map
    }

    /**
     * Any exception thrown while choosing or inflating the selected-mode menu falls back to the
     * plain map menu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        try {
            if (viewModel.isSelectedVehicle()) {
                inflater.inflate(R.menu.menu_map_selected, menu)
            } else {
                inflater.inflate(R.menu.menu_map, menu)
            }
        } catch (e: Exception) {
            inflater.inflate(R.menu.menu_map, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Handled items are still passed to super, and super's result is returned in every case.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_filter_sort -> showFilterDialog()
            R.id.action_map_layer -> showMapLayerDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * On confirm, the shared filter from mainViewModel is tracked and copied into this view model.
     * The current camera is saved before showAll(false) and reload. On cancel, only the cancel
     * event is tracked.
     */
    private fun showFilterDialog() {
        viewModel.trackClickFilter()
        viewModel.trackShowFilter()
        FilterSortDialog(activity!!, mainViewModel.vehicleFilterSort, false, mainViewModel.hasModuleAlarm(),
            {
                viewModel.trackConfirmFilter(mainViewModel.vehicleFilterSort.filterToArrayList())
                viewModel.setFilterSort(mainViewModel.vehicleFilterSort)
                viewModel.saveCurrentCamera()
                viewModel.showAll(false)
                viewModel.reload()
            },
            {
                viewModel.trackCancelFilter()
            })
    }

    private fun showMapLayerDialog() {
        viewModel.trackClickMapLayer()
        viewModel.trackShowMapLayer()
        // The marker type choice is offered only when no vehicle is selected. The layer is always
        // refreshed on confirm, but the camera is saved and the data reloaded only when the marker
        // type changed.
        MapDialog(
            activity = activity!!,
            defMapStyle = viewModel.mapLayer(),
            defMarkerStyle = viewModel.markerType(),
            showMarkerType = !viewModel.isSelectedVehicle(),
            confirm = { oldLayer, newLayer, oldMarkerType, newMarkerType ->
                viewModel.trackConfirmMapLayer(newLayer, newMarkerType)
                viewModel.refreshMapLayer(newLayer, newMarkerType)
                if (oldMarkerType != newMarkerType) {
                    viewModel.saveCurrentCamera()
                    viewModel.showAll(false)
                    viewModel.reload()
                }
            }, cancel = {
                viewModel.trackCancelMapLayer()
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.layout_map, container, false)
        val mapView = view.findViewById<TouchableMapView>(R.id.mapView)
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync(this)
        // A single tap while the sheet is hidden is sent to clickMap as screen coordinates. Any
        // other gesture while the sheet is shown reveals the resize button. A visible button stops
        // updateOneVehicle from moving the camera.
        mapView.setOnTouchListener {
            if (it is TouchableMapView.MapTouchEvent.SingleTap && !requireView().findViewById<BottomDetailVehicle>(R.id.bottomDetailVehicle).shown) {
                viewModel.clickMap(it.x, it.y)
            } else if (it !is TouchableMapView.MapTouchEvent.SingleTap && requireView().findViewById<BottomDetailVehicle>(R.id.bottomDetailVehicle).shown) {
                if (requireView().findViewById<MaterialButton>(R.id.mapResizeButton).visibility == View.GONE)
                    requireView().findViewById<MaterialButton>(R.id.mapResizeButton).visibility = View.VISIBLE
            }
        }
        return view
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // getMapAsync delivers the map after onCreateView returns, so map-dependent work waits for
        // initMap.
        viewModel.initMap(googleMap)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sheet is given its own view as the target of its bottom sheet behaviour.
        requireView().findViewById<BottomDetailVehicle>(R.id.bottomDetailVehicle).initBottomSheetBehaviour(requireView().findViewById(R.id.bottomDetailVehicle))
        requireView().findViewById<BottomDetailVehicle>(R.id.bottomDetailVehicle).showTransportPlace {
            // Zooming to a transport place reveals the resize button, so later vehicle updates
            // leave the camera where the user put it.
            requireView().findViewById<MaterialButton>(R.id.mapResizeButton).visibility = View.VISIBLE
            viewModel.trackClickTransportPlace()
            viewModel.updateCamera(true, it.center.getPosition(), 9f)
        }
        requireView().findViewById<BottomDetailVehicle>(R.id.bottomDetailVehicle).showAlarm {
            requireView().findViewById<MaterialButton>(R.id.mapResizeButton).visibility = View.VISIBLE
            viewModel.updateCamera(true, it.lastGpsPointStart?.location(), 9f)
        }
        requireView().findViewById<BottomDetailVehicle>(R.id.bottomDetailVehicle).setOnStateListener {
            // The listener receives false when the sheet closes. The resize button is hidden, then
            // the user returns to the vehicle list if the selection came from there; otherwise all
            // vehicles are reloaded, but only while this screen is visible.
            if (!it) {
                requireView().findViewById<MaterialButton>(R.id.mapResizeButton).visibility = View.GONE
                val selectedVehicle = mainViewModel.selectedVehicle()
                if (selectedVehicle?.fromScreen == MainViewModel.Screen.VEHICLE_LIST) {
                    mainViewModel.screen(MainViewModel.Screen.VEHICLE_LIST)
                } else if (this.isScreenVisible()) {
                    viewModel.showAll()
                    viewModel.reload()
                }
            }
        }
        requireView().findViewById<BottomDetailVehicle>(R.id.bottomDetailVehicle).setOnRouteHistoryClickListener {
            viewModel.trackClickRouteHistory()
            // The vehicle id and registration number may both be null when the item is absent.
            RouteHistoryActivity.show(
                activity,
                it?.vehicle?.id(),
                it?.vehicle?.registrationNumber
            )
        }
        requireView().findViewById<BottomDetailVehicle>(R.id.bottomDetailVehicle).routeHistoryVisibility(viewModel.routeButtonVisibility())
        // requestRezoom is called and the button hides itself. This GONE state is the condition
        // updateOneVehicle checks before following the vehicle again.
        requireView().findViewById<MaterialButton>(R.id.mapResizeButton).setOnClickListener {
            viewModel.requestRezoom()
            it.visibility = View.GONE
        }
        viewModel.tripTransportManager().setOnTransportPlacesListener {
            requireView().findViewById<BottomDetailVehicle>(R.id.bottomDetailVehicle)
                .places(it)
        }
    }

    override fun onShow() {
        super.onShow()
        // The filter is copied first so that the showOne or showAll call below uses it.
        viewModel.setFilterSort(mainViewModel.vehicleFilterSort)
        if (mainViewModel.isVehicleSelected()) {
            val selectedVehicle = mainViewModel.selectedVehicle()
            viewModel.showOne(
                selectedVehicle?.vehicle,
                false
            )
            // The camera moves without animation (false) to the selected vehicle at zoom 9.
            viewModel.updateCamera(
                false,
                selectedVehicle?.vehicle?.vehicle?.latLngPosition(),
                9f
            )
        } else {
            // With no selection, the camera starts at a fixed centre at zoom 4.
            viewModel.updateCamera(false, LatLng(47.5287473, 5.1192091), 4f)
            viewModel.showAll()
        }
        // Observers are bound to viewLifecycleOwner and are also removed in onHide, so they stop
        // while the view still exists.
        viewModel.getData(true).observe(viewLifecycleOwner, observer)
        viewModel.selectedVehicleId.observe(viewLifecycleOwner, selectedVehicleIdObserver)
    }

    override fun onHide() {
        super.onHide()
        // Any exception from clearing the selection or hiding the sheet is swallowed, for example
        // requireView throwing when there is no view, so clear and the observer removal below
        // still run.
        try {
            mainViewModel.clearSelectedVehicle()
            requireView().findViewById<BottomDetailVehicle>(R.id.bottomDetailVehicle).hide(true)
        } catch (e: Exception) {

        }
        viewModel.clear()
        viewModel.getData().removeObserver(observer)
        viewModel.selectedVehicleId.removeObserver(selectedVehicleIdObserver)
    }

    /**
     * A sheet that is already shown is updated in place and trip transport data is refreshed;
     * otherwise the sheet is opened. The camera follows the vehicle at zoom 9 only while the
     * resize button is GONE and the vehicle has no active transport. For example, after the user
     * pans the map the button becomes visible, and following stops until the button is pressed.
     */
    private fun updateOneVehicle(vehicleItem: VehicleItem) {
        if (requireView().findViewById<BottomDetailVehicle>(R.id.bottomDetailVehicle).shown) {
            requireView().findViewById<BottomDetailVehicle>(R.id.bottomDetailVehicle).update(vehicleItem, viewModel.language())
            viewModel.showTripTransportData(vehicleItem)
        } else {
            requireView().findViewById<BottomDetailVehicle>(R.id.bottomDetailVehicle).show(vehicleItem, viewModel.language())
        }
        if (requireView().findViewById<MaterialButton>(R.id.mapResizeButton).visibility == View.GONE && vehicleItem.vehicle.activeTransport() == null) {
            viewModel.updateCamera(true, vehicleItem.vehicle.latLngPosition(), 9f)
        }
    }

    /**
     * A saved default camera wins and is consumed once by cleanDefaultCamera. Without one, an
     * empty list uses the fixed centre at zoom 4, and a non-empty list builds bounds over every
     * vehicle position; two vehicles, for example, give a box spanning both.
     */
    private fun updateAllVehicles(list: List<VehicleItem>) {
        if (viewModel.defaultCamera() != null) {
            viewModel.updateCamera(true, null, null, null, viewModel.defaultCamera())
            viewModel.cleanDefaultCamera()
        } else {
            if (list.isNullOrEmpty()) {
                viewModel.updateCamera(true, LatLng(47.5287473, 5.1192091), 4f)
            } else {
                val builder = LatLngBounds.Builder()
                for (vehicleItem in list) {
                    builder.include(vehicleItem.vehicle.latLngPosition())
                }
                viewModel.updateCamera(true, null, null, builder.build())
            }
        }
    }

    /**
     * Expanded collapses and collapsed hides, and both consume the back press. Any other sheet
     * state returns false, leaving the back press to the caller.
     */
    override fun onBackPressed(): Boolean {
        return when (requireView().findViewById<BottomDetailVehicle>(R.id.bottomDetailVehicle).state()) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                requireView().findViewById<BottomDetailVehicle>(R.id.bottomDetailVehicle).state(BottomSheetBehavior.STATE_COLLAPSED)
                true
            }
            BottomSheetBehavior.STATE_COLLAPSED -> {
                requireView().findViewById<BottomDetailVehicle>(R.id.bottomDetailVehicle).hide(close = true)
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * MapView needs each Fragment lifecycle call forwarded to it; without this it does not start
     * or stop rendering.
     */
    override fun onStart() {
        super.onStart()
        requireView().findViewById<TouchableMapView>(R.id.mapView).onStart()
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<TouchableMapView>(R.id.mapView).onStop()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<TouchableMapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<TouchableMapView>(R.id.mapView).onPause()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        requireView().findViewById<TouchableMapView>(R.id.mapView).onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Any exception while saving map state, such as there being no view yet, is ignored so the
        // Fragment state still saves.
        try {
            requireView().findViewById<TouchableMapView>(R.id.mapView).onSaveInstanceState(outState)
        } catch (ex: Exception) {
            //ignore
        }
    }

    override fun onDestroyView() {
        // onDestroy runs before super.onDestroyView, while requireView still returns the layout.
        requireView().findViewById<TouchableMapView>(R.id.mapView).onDestroy()
        super.onDestroyView()
    }

    companion object {
        /**
         * Each call creates a new instance with no arguments.
         */
        fun instance(): Fragment = MapFragment()
    }
}
