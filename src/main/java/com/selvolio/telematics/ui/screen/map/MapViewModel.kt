/*
 * Drives a map screen of vehicles on a Google Map. Vehicle and alarm streams are merged into
 * VehicleItem lists and narrowed by the search filter, then pushed into a quadtree cluster
 * manager; the view model is also that manager's ClusterStyle, so it builds every cluster and
 * vehicle marker and decides when two clusters look alike. Selecting a vehicle through showOne
 * sets vehicleId, saves the camera, moves the map and hands route drawing to the trip transport
 * manager, while showAll and clear undo the selection. vehicleId is the shared switch: it changes
 * marker type, camera padding and whether map clicks select anything. initMap must run first,
 * because the map and cluster manager are null until then and every call on them is skipped.
 */
package com.selvolio.telematics.ui.screen.map

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.selvolio.telematics.R
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.app.alarm.repo.AlarmRepoBase
import com.selvolio.telematics.core.data.app.vehicle.model.Vehicle
import com.selvolio.telematics.core.data.app.vehicle.repo.VehicleRepoBase
import com.selvolio.telematics.core.multilanguage.ContextWraper
import com.selvolio.telematics.core.util.ext.dpiToPx
import com.selvolio.telematics.core.util.ext.filterByItem
import com.selvolio.telematics.core.util.ext.combineWith
import com.selvolio.telematics.core.util.ext.hasInstantAlarms
import com.selvolio.telematics.core.util.ext.hasNewInstantAlarms
import com.selvolio.telematics.core.util.ext.hasAcknowledgedInstants
import com.selvolio.telematics.core.util.ext.toDate
import com.selvolio.telematics.core.util.ext.toJson
import com.selvolio.telematics.core.util.ext.toBitmap
import com.selvolio.telematics.data.model.map.CameraUpdateAnim
import com.selvolio.telematics.data.model.map.QuadVehicle
import com.selvolio.telematics.data.model.vehicle.VehicleItem
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import com.selvolio.telematics.lib.quadtreecluster.ClusterManager
import com.selvolio.telematics.lib.quadtreecluster.ClusterStyle
import com.selvolio.telematics.lib.quadtreecluster.model.Radius
import com.selvolio.telematics.lib.quadtreecluster.quadtree.QuadTreeCluster
import com.selvolio.telematics.lib.storage.MapPreference
import com.selvolio.telematics.lib.triptransport.TripTransportMapBase
import com.selvolio.telematics.ui.screen.base.SearchFilterViewModelBase
import com.selvolio.telematics.util.BitmapDescriptorUtil
import com.selvolio.telematics.util.extensions.activeTransport
import com.selvolio.telematics.util.extensions.activityExponea
import com.selvolio.telematics.util.extensions.fuelTank
import com.selvolio.telematics.util.extensions.gpsTime
import com.selvolio.telematics.util.extensions.id
import com.selvolio.telematics.util.extensions.isActive
import com.selvolio.telematics.util.extensions.isAetrOn
import com.selvolio.telematics.util.extensions.latLngPosition
import com.selvolio.telematics.util.extensions.stateExponea
import com.selvolio.telematics.util.extensions.hasNewInstantAlarms as hasNewInstantAlarmsOnQuad
import com.selvolio.telematics.util.extensions.hasAcknowledgedInstantAlarms
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * ClusterStyle callbacks (cluster, clusterItem, compare) are called by the ClusterManager created
 * in initMap with this as its style.
 */
class MapViewModel(
    private val context: Context,
    private val auth: AuthBase,
    private val vehicleRepo: VehicleRepoBase,
    private val alarmRepo: AlarmRepoBase,
    private val tripTransportManager: TripTransportMapBase,
    private val exponea: ExponeaTracker,
    private val mapSetting: MapPreference,
    private val contextWraper: ContextWraper
) : SearchFilterViewModelBase<VehicleItem>(), ClusterStyle<QuadVehicle> {

    /**
     * Null until initMap, and every use is a safe call, so camera and layer calls before then do
     * nothing.
     */
    private var map: GoogleMap? = null
    private var quadTreeClusterManager: ClusterManager<QuadVehicle>? = null
    /**
     * Camera position saved when a vehicle is selected, so the screen can get the pre-selection
     * view back through defaultCamera; cleared by clear and cleanDefaultCamera.
     */
    private var cameraFocusDef: CameraPosition? = null
    /**
     * Only the latest route load is kept; showTripTransportData cancels this before starting a new
     * one.
     */
    private var tripTransportJob: Job? = null
    /**
     * True after a new search or clear, false once setItems has pushed a list to the clusters.
     */
    private var firstTime = true

    /**
     * With filter.id set, only the vehicle with that id passes and every other flag is ignored.
     * Otherwise checks run in order: no position, transport, alarms, then ignition state picks
     * which state flag is the answer. Example: ignition 2 with filterStateIdling false drops the
     * vehicle, and a null ignition state is judged by filterStateStopped.
     */
    override fun searchFlatMap(filter: FilterSort): LiveData<List<VehicleItem>> {
        isFirstTime(true)

        return getData().filterByItem { vehicleItem ->
            if (filter.id != null) {
                vehicleItem.vehicle.id() == filter.id
            } else {
                // A position of exactly (0, 0) is treated as no position and never shown in the
                // list view of the map.
                if (vehicleItem.vehicle.latLngPosition() == LatLng(0.0, 0.0)) {
                    return@filterByItem false
                }

                if (filter.filterOnlyWithTransport) {
                    if (vehicleItem.vehicle.activeTransport() == null)
                        return@filterByItem false
                }

                // Without alarm rights filterOnlyWithAlarm has no effect.
                if (auth.userRights?.hasAlarm() == true) {
                    if (filter.filterOnlyWithAlarm) {
                        if (!vehicleItem.alarms.hasInstantAlarms()) return@filterByItem false
                    }
                }

                // The when is the lambda's last expression, so the chosen flag is the filter
                // result.
                when (vehicleItem.vehicle.stateData?.ignitionState()) {
                    2 -> filter.filterStateIdling
                    1 -> filter.filterStateDriving
                    else -> filter.filterStateStopped
                }
            }
        }
    }

    /**
     * Each vehicle gets only the alarms whose monitoredObjectId matches its own. A null vehicle
     * list gives an empty result, and a null alarm list gives every vehicle an empty alarm list.
     */
    private fun getData(): LiveData<List<VehicleItem>> {
        return vehicleRepo.observe().combineWith(alarmRepo.observe()) { vehicles, alarms ->
            val items = arrayListOf<VehicleItem>()

            vehicles?.forEach { vehicle ->
                val filteredAlarms =
                    alarms?.filter { alarm -> vehicle.monitoredObjectId == alarm.monitoredObjectId }
                        ?: emptyList()

                items.add(VehicleItem(vehicle, filteredAlarms, vehicle.isActive()))
            }

            items
        }
    }

    fun routeButtonVisibility(): Boolean {
        // A null isDemo hides the button as well, because the check is for exactly false.
        return auth.userRights?.hasTrip() == true && auth.isDemo == false
    }

    /**
     * Called with no argument it only reads the flag; with an argument it stores and returns that
     * value.
     */
    fun isFirstTime(firstTime: Boolean? = null): Boolean {
        return if (firstTime == null) this.firstTime else {
            this.firstTime = firstTime
            firstTime
        }
    }

    fun language() = contextWraper.appLocale()?.language

    /**
     * Resets selection, route, clusters and saved camera so the next showing starts from the
     * overview.
     */
    fun clear() {
        cameraFocusDef = null
        tripTransportManager.clear()
        quadTreeClusterManager?.clear()
        vehicleId = null
        isFirstTime(true)
    }

    /**
     * The listeners below use the map argument, not the field, since the parameter shadows it. The
     * layer is applied with initialize true, so the stored preferences are read and not written
     * back.
     */
    fun initMap(map: GoogleMap?) {
        this.map = map
        this.quadTreeClusterManager = ClusterManager(map, this).apply {
            // A cluster click zooms the camera to fit the cluster's bounds.
            this.setOnClusterClickListener {
                try {
                    trackClusterClick(it.items.size, it.center())
                    updateCamera(latLngBounds = it.latLngBounds())
                } catch (e: Exception) {
                }
            }

            this.setOnClusterItemClickListener { item ->
                if (!this@MapViewModel.isSelectedVehicle()) {
                    try {
                        trackItemClick(item)
                        this@MapViewModel.showOne(item.vehicle, clickFromMap = true)
                        reload()
                    } catch (e: Exception) {
                    }
                }
            }

            // Grouping area: height is always 50dp, and the width grows with the marker type
            // (type 1 is 105dp, type 2 is 70dp, anything else is 50dp).
            this.updateClusterRadius {
                val height = 50.dpiToPx()
                val width = when (mapSetting.markerType()) {
                    1 -> 105.dpiToPx()
                    2 -> 70.dpiToPx()
                    else -> 50.dpiToPx()
                }

                Radius(width, height)
            }

            // Touch area is smaller than the grouping area: 20dp high, and 60, 40 or 20dp wide for
            // marker types 1, 2 and others.
            this.updateClickRadius {
                val height = 20.dpiToPx()
                val width = when (mapSetting.markerType()) {
                    1 -> 60.dpiToPx()
                    2 -> 40.dpiToPx()
                    else -> 20.dpiToPx()
                }

                Radius(width, height)
            }
        }

        tripTransportManager.run {
            // Each hook returns the created map object, or null when options or the map is
            // missing.
            this.setOnMarkerListener { options ->
                if (options != null && map != null) map.addMarker(options) else null
            }

            this.setOnPolylineListener { options ->
                if (options != null && map != null) map.addPolyline(options) else null
            }

            // Waypoint zooms fit the whole bounds; other zooms center on the bounds' center at
            // zoom level 9.
            this.setOnZoomListener { bounds, isWaypoint ->
                if (isWaypoint) {
                    updateCamera(latLngBounds = bounds)
                } else {
                    updateCamera(latLng = bounds?.center, zoomLevel = 9f)
                }
            }
        }

        refreshMapLayer(mapSetting.mapLayer(), mapSetting.markerType(), true)
    }

    /**
     * Screen touch coordinates are passed to the cluster manager, which does the hit testing.
     */
    fun clickMap(x: Float?, y: Float?) {
        quadTreeClusterManager?.setTouchableClick(x, y)
    }

    /**
     * Cluster markers sit at zIndex 0.25, under single vehicles at 0.3, and carry the cluster as
     * JSON in the snippet. alarmColor is 0 for none, 1 for a new instant alarm and 2 for
     * acknowledged only. New wins, so a cluster with one new and one acknowledged alarm gets 1.
     * Both are checked only with alarm-on-map rights.
     */
    override fun cluster(cluster: QuadTreeCluster<QuadVehicle>): MarkerOptions {
        val text = cluster.items.size.toString()

        return MarkerOptions().apply {
            this.title("cluster")
            this.rotation(0f)
            this.flat(false)
            this.anchor(0.5f, 0.5f)
            this.zIndex(0.25f)

            this.snippet(cluster.toJson())

            var alarmColor = 0

            if (auth.userRights?.hasAlarmOnMap() == true) {
                if (cluster.items.hasNewInstantAlarmsOnQuad()) {
                    alarmColor = 1
                } else if (cluster.items.hasAcknowledgedInstantAlarms()) {
                    alarmColor = 2
                }
            }

            this.icon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapDescriptorUtil.fromVectorDrawable(
                        context,
                        R.drawable.ic_marker_cluster,
                        text,
                        53,
                        23,
                        alarmColor
                    )
                )
            )
        }
    }

    /**
     * Rotation is set only for ignition state 1 and only in icon mode (marker type 0 or a selected
     * vehicle); any other case stays at 0. Flat markers are possible only with marker type 0. Icon
     * mode draws a vector drawable; other types render the item's text view to a bitmap.
     */
    override fun clusterItem(item: QuadVehicle): MarkerOptions {
        return MarkerOptions().apply {
            this.title("cluster_item")

            var azimuth = 0f

            if ((item.vehicle.vehicle.stateData?.ignitionState() == 1) &&
                (((mapSetting.markerType() == 0)) || isSelectedVehicle())
            ) {
                azimuth = item.markerRotation(auth.userRights?.hasAlarmOnMap() == true)!!
            }

            this.rotation(azimuth)

            var isFlat = false

            if (mapSetting.markerType() == 0) isFlat = item.markerFlat()

            this.flat(isFlat)
            this.anchor(0.5f, 0.5f)
            this.zIndex(0.3f)

            this.snippet(item.toJson())

            this.icon(
                if ((mapSetting.markerType() == 0) || isSelectedVehicle()) {
                    val resource = item.markerIconResource(
                        auth.userRights?.hasAlarmOnMap() == true
                    )

                    BitmapDescriptorFactory.fromBitmap(
                        BitmapDescriptorUtil.fromVectorDrawable(
                            context,
                            resource,
                            null,
                            53,
                            23
                        )
                    )
                } else {
                    BitmapDescriptorFactory.fromBitmap(
                        item.markerTextView(
                            context,
                            auth.userRights?.hasAlarmOnMap() == true
                        )!!.toBitmap()
                    )
                }
            )
        }
    }

    /**
     * Returns false at the first difference: center, then item count. Only when both are single
     * vehicles are ignition state, rotation and, with alarm rights, the three alarm flags
     * compared, each judged at that vehicle's GPS time. Two multi-vehicle clusters with the same
     * center and count count as equal even if their alarms differ.
     */
    override fun compare(
        cluster1: QuadTreeCluster<QuadVehicle>,
        cluster2: QuadTreeCluster<QuadVehicle>
    ): Boolean {
        if (cluster1.center() != cluster2.center()) return false
        if (cluster1.items.size != cluster2.items.size) return false

        if (!cluster1.isCluster() && !cluster2.isCluster()) {
            val quad1 = cluster1.items[0]
            val quad2 = cluster2.items[0]

            if (quad1.vehicle.vehicle.stateData?.ignitionState() != quad2.vehicle.vehicle.stateData?.ignitionState())
                return false

            if (quad1.markerRotation(auth.userRights?.hasAlarmOnMap() == true)
                != quad2.markerRotation(auth.userRights?.hasAlarmOnMap() == true)
            )
                return false

            if (auth.userRights?.hasAlarm() == true) {
                val time1 = quad1.vehicle.vehicle.gpsTime()?.toDate()
                val time2 = quad2.vehicle.vehicle.gpsTime()?.toDate()

                if (quad1.vehicle.alarms.hasInstantAlarms(time1) != quad2.vehicle.alarms.hasInstantAlarms(time2))
                    return false

                if (quad1.vehicle.alarms.hasNewInstantAlarms(time1) != quad2.vehicle.alarms.hasNewInstantAlarms(
                        time2
                    )
                )
                    return false

                if (quad1.vehicle.alarms.hasAcknowledgedInstants(time1) != quad2.vehicle.alarms.hasAcknowledgedInstants(
                        time2
                    )
                )
                    return false
            }
        }

        return true
    }

    /**
     * Style 1 is the plain normal map, 2 is satellite, and any other value is the normal map with
     * the bundled raw style. When not initializing, the values are stored normalized: anything but
     * 1 or 2 is saved as 0. Example: mapStyle 7 draws the styled map and stores 0.
     */
    fun refreshMapLayer(mapStyle: Int, markerType: Int, initialize: Boolean = false) {
        when (mapStyle) {
            1 -> {
                map?.setMapStyle(null)
                map?.mapType = GoogleMap.MAP_TYPE_NORMAL
            }

            2 -> {
                map?.setMapStyle(null)
                map?.mapType = GoogleMap.MAP_TYPE_SATELLITE
            }

            else -> {
                map?.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                        context,
                        R.raw.map_style
                    )
                )
                map?.mapType = GoogleMap.MAP_TYPE_NORMAL
            }
        }

        if (!initialize) {
            when (mapStyle) {
                1 -> mapSetting.mapLayer(1)
                2 -> mapSetting.mapLayer(2)
                else -> mapSetting.mapLayer(0)
            }

            when (markerType) {
                1 -> mapSetting.markerType(1)
                2 -> mapSetting.markerType(2)
                else -> mapSetting.markerType(0)
            }

            setMapMarkerType(markerType)
        }
    }

    fun mapLayer() = mapSetting.mapLayer()

    /**
     * A selected vehicle always uses marker type 0, so setItems builds icon markers for it
     * whatever the stored setting.
     */
    fun markerType(): Int {
        return if (isSelectedVehicle()) 0 else mapSetting.markerType()
    }

    fun saveCurrentCamera() {
        this.cameraFocusDef = map?.cameraPosition
    }

    fun defaultCamera() = cameraFocusDef

    fun cleanDefaultCamera() {
        this.cameraFocusDef = null
    }

    /**
     * The camera update is chosen in this order: latLng with zoom, latLng alone, bounds with 50dp
     * padding, camera position; if none is given, the update is null. latLng beats bounds, so
     * passing both ignores the bounds. speed only matters when anim is true.
     */
    fun updateCamera(
        anim: Boolean = true,
        latLng: LatLng? = null,
        zoomLevel: Float? = null,
        latLngBounds: LatLngBounds? = null,
        cameraPosition: CameraPosition? = null,
        speed: Int? = null,
    ) {
        try {
            val cameraUpdate = if ((latLng != null) && (zoomLevel != null)) {
                CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel)
            } else if ((latLng != null) && (zoomLevel == null)) {
                CameraUpdateFactory.newLatLng(latLng)
            } else if ((latLng == null) && (latLngBounds != null)) {
                val padding = 50.dpiToPx()
                CameraUpdateFactory.newLatLngBounds(latLngBounds, padding)
            } else if ((latLng == null) && (cameraPosition != null)) {
                CameraUpdateFactory.newCameraPosition(cameraPosition)
            } else null

            val cameraUpdateAnim =
                CameraUpdateAnim(
                    cameraUpdate,
                    anim,
                    speed
                )

            // Bottom padding is 330dp while a vehicle is selected and 50dp otherwise. It is read
            // at call time, so showOne sets the vehicle id first.
            val padding = if (isSelectedVehicle()) {
                330.dpiToPx()
            } else {
                50.dpiToPx()
            }

            map?.setPadding(0, 0, 0, padding)

            // The move runs 50 ms later in the view model scope, after the padding set above, and
            // errors are logged rather than thrown.
            viewModelScope.launch {
                delay(50)

                try {
                    if (cameraUpdateAnim.anim && (cameraUpdateAnim.speed != null)) {
                        map?.animateCamera(
                            cameraUpdateAnim.cameraUpdate,
                            cameraUpdateAnim.speed!!,
                            null
                        )
                    } else if (cameraUpdateAnim.anim && (cameraUpdateAnim.speed == null)) {
                        map?.animateCamera(cameraUpdateAnim.cameraUpdate)
                    } else {
                        map?.moveCamera(cameraUpdateAnim.cameraUpdate)
                    }
                } catch (e: Exception) {
                    Log.e("CameraUpdateAnim", "Failed", e)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The order is needed: clusters are cleared, and the camera is saved before it moves, so
     * defaultCamera returns the view from before the selection. Without an active transport the
     * camera centers on the vehicle at zoom 9. track false skips the analytics event.
     */
    fun showOne(vehicle: VehicleItem?, anim: Boolean = true, clickFromMap: Boolean = false, track: Boolean = true) {
        quadTreeClusterManager?.clear()
        saveCurrentCamera()
        vehicleId = vehicle?.vehicle.id()

        if (vehicle?.vehicle.activeTransport() == null) {
            updateCamera(latLng = vehicle?.vehicle.latLngPosition(), zoomLevel = 9f, anim = anim)
        } else {
            // Zoomed-out overview while the transport route is being loaded
            updateCamera(
                latLng = LatLng(47.5287473, 5.1192091),
                zoomLevel = 4f,
                speed = 3000
            )
        }

        // May return early if the manager reports nothing to update.
        showTripTransportData(vehicle)

        if (track) {
            trackShowDetailScreen(vehicle?.vehicle, if (clickFromMap) "map" else "vehicle_list")
        }
    }

    /**
     * Leaves the camera and the firstTime flag as they are; only route, clusters and selection are
     * reset.
     */
    fun showAll(track: Boolean = true) {
        tripTransportManager.clear()
        quadTreeClusterManager?.clear()

        vehicleId = null

        if (track) {
            trackShowMapScreen()
        }
    }

    /**
     * Each item is wrapped with the current markerType, so a selection made before this call
     * yields icon markers.
     */
    fun setItems(items: List<VehicleItem>) {
        isFirstTime(false)
        val quadItems = items.map { item -> QuadVehicle(item, this@MapViewModel.markerType()) }
        quadTreeClusterManager?.setItems(ArrayList(quadItems))
    }

    /**
     * Follows the id in the base class filter, so observers see the selected vehicle change.
     */
    val selectedVehicleId = Transformations.map(filterFlow) { it.id }

    /**
     * Both a null and an empty id mean no vehicle is selected.
     */
    fun isSelectedVehicle() = !vehicleId.isNullOrEmpty()

    fun tripTransportManager() = tripTransportManager

    fun requestRezoom() = tripTransportManager.zoom()

    /**
     * Nothing happens when the manager reports no update is needed; otherwise the previous load is
     * cancelled before the new one starts.
     */
    fun showTripTransportData(vehicle: VehicleItem?) {
        if (!tripTransportManager.shouldUpdate(vehicle)) return

        tripTransportJob?.cancel()
        tripTransportJob = viewModelScope.launch {
            tripTransportManager.show(vehicle)
        }
    }

    /**
     * The event name depends on whether a vehicle is selected, matching the screen the user is on.
     */
    fun trackClickFilter() {
        exponea.track(
            if (isSelectedVehicle()) "screen_vehicle_detail" else "screen_map",
            "action_taken",
            "filter"
        )
    }

    fun trackShowFilter() {
        exponea.track("vehicle_filter", hashMapOf(
            "status" to "screen_shown",
            "source" to  "map"
        ))
    }

    fun trackCancelFilter() {
        exponea.track("vehicle_filter", "action_taken", "cancel")
    }

    fun trackConfirmFilter(opts: ArrayList<String>) {
        exponea.track("vehicle_filter", hashMapOf(
            "status" to "action_taken",
            "action" to "confirm",
            "filter_conditions" to opts
        ))
    }

    fun trackClickMapLayer() {
        exponea.track(
            if (isSelectedVehicle()) "screen_vehicle_detail" else "screen_map",
            "action_taken",
            "map_layer"
        )
    }

    fun trackShowMapLayer() {
        exponea.track("map_layer", "screen_shown")
    }

    fun trackCancelMapLayer() {
        exponea.track("map_layer", "action_taken", "cancel")
    }

    /**
     * Index mapping matches refreshMapLayer: 1 and 2 name their layer or marker type, and any
     * other value falls back to the default.
     */
    fun trackConfirmMapLayer(mapStyleIndex: Int, markerStyleIndex: Int) {
        val map = hashMapOf<String, Any>(
            "status" to "action_taken",
            "action" to "confirm"
        )

        when (mapStyleIndex) {
            1 -> map["layer"] = "standart"
            2 -> map["layer"] = "satellite"
            else -> map["layer"] = "selvolio"
        }

        when (markerStyleIndex) {
            1 -> map["marker_type"] = "vehicle_id"
            2 -> map["marker_type"] = "custom_id"
            else -> map["marker_type"] = "icon"
        }

        exponea.track("map_layer", map)
    }

    /**
     * Sends the cluster's item count and center; it is called before the camera zooms to the
     * cluster.
     */
    private fun trackClusterClick(size: Int, position: LatLng) {
        exponea.track(
            "screen_map", hashMapOf(
                "status" to "action_taken",
                "action" to "selected_cluster",
                "cluster_size" to size,
                "cluster_location" to position
            )
        )
    }

    /**
     * A missing id or registration number is sent as the text "null" so the key is always present.
     */
    private fun trackItemClick(clusterItem: QuadVehicle) {
        exponea.track(
            "screen_map", hashMapOf(
                "status" to "action_taken",
                "action" to "selected_vehicle",
                "vehicle_id" to (clusterItem.vehicle.vehicle.id() ?: "null"),
                "vehicle_rn" to (clusterItem.vehicle.vehicle.registrationNumber ?: "null"),
                "vehicle_location" to clusterItem.vehicle.vehicle.latLngPosition(),
                "vehicle_state" to clusterItem.vehicle.vehicle.stateExponea()
            )
        )
    }

    private fun trackShowMapScreen() {
        exponea.track("screen_map", "screen_shown")
    }

    /**
     * Pairs are gathered in a list and then spread into a map. Missing values become the text
     * "null", NaN or 0, so every key is always sent. source is left out when null or empty. Driver
     * fields are added only when AETR is on. The driver state time prefers
     * drivingOrWorkingStartTime over activityStartTime.
     */
    private fun trackShowDetailScreen(vehicle: Vehicle?, source: String? = null) {
        val map = arrayListOf<Pair<String, Any>>()
        map.add("status" to "screen_shown")

        if (!source.isNullOrEmpty()) {
            map.add("source" to source)
        }

        map.add("vehicle_id" to (vehicle.id() ?: "null"))
        map.add("vehicle_rn" to (vehicle?.registrationNumber ?: "null"))
        map.add("vehicle_location" to vehicle.latLngPosition())
        map.add("vehicle_address" to (vehicle?.address ?: "null"))
        map.add("vehicle_odometer" to (vehicle?.odometer() ?: Double.NaN))
        map.add("vehicle_fuel_tank" to (vehicle?.fuelTank() ?: Double.NaN))
        map.add("vehicle_speed" to (vehicle?.gpsData?.speed()?.toInt() ?: 0))
        map.add("vehicle_state" to (vehicle?.stateExponea() ?: "null"))
        map.add("vehicle_state_time" to (vehicle?.lastChangeState ?: "null"))

        val aetrOn = vehicle.isAetrOn() ?: false
        map.add("aetr_on" to aetrOn)

        if (aetrOn) {
            val driver = vehicle?.driver
            map.add("driver_id" to (driver?.id ?: "null"))
            map.add("driver_name" to (driver?.name ?: "null"))
            map.add("driver_state" to (driver?.activityExponea() ?: "null"))
            map.add("driver_state_time" to (driver?.state?.drivingOrWorkingStartTime ?: driver?.state?.activityStartTime ?: "null"))
        }

        vehicle?.activeTransport()?.let { transport ->
            map.add("transport_id" to (transport.id))
            map.add("transport_name" to (transport.name))
            map.add("transport_rta" to (transport.nextWaypoint?.rta ?: "null"))
            map.add("transport_eta" to (transport.nextWaypoint?.eta ?: "null"))
            // Without a next waypoint both coordinates are NaN, and the location is still sent.
            map.add("transport_location" to LatLng(
                transport.nextWaypoint?.lat ?: Double.NaN,
                transport.nextWaypoint?.lon ?: Double.NaN
            ))
        }

        // Keys are unique here, so no pair overwrites another when spread into the map.
        exponea.track("screen_vehicle_detail", hashMapOf(*map.toTypedArray()))
    }

    fun trackClickRouteHistory() {
        exponea.track("screen_vehicle_detail", "action_taken", "route_history")
    }

    fun trackClickTransportPlace() {
        exponea.track("screen_vehicle_detail", "action_taken", "transport_waypoint")
    }
}
