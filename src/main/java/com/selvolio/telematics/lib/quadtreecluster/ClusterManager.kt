/*
 * Groups map points into clusters for the visible Google Map region using a quadtree, and draws
 * the result on the main thread. Setting items builds a new tree on a background coroutine and
 * then runs a clustering pass. Camera idle also runs a pass, and a pass is skipped while the
 * camera is moving. Each pass queries the visible bounds, then gathers each unclaimed point's
 * neighbours within a pixel radius converted to degrees. Taps are turned into map coordinates and
 * matched against rendered markers to call the cluster or item listener.
 */
package com.selvolio.telematics.lib.quadtreecluster

import android.graphics.Point
import android.util.Log

import com.selvolio.telematics.core.util.ext.maxValue
import com.selvolio.telematics.core.util.ext.minValue
import com.selvolio.telematics.lib.quadtreecluster.model.Radius
import com.selvolio.telematics.lib.quadtreecluster.quadtree.QuadTree
import com.selvolio.telematics.lib.quadtreecluster.quadtree.QuadTreeCluster
import com.selvolio.telematics.lib.quadtreecluster.quadtree.QuadTreePoint
import com.selvolio.telematics.lib.quadtreecluster.quadtree.QuadTreeRect
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.math.abs

class ClusterManager<T : QuadTreePoint>(
    internal val googleMap: GoogleMap?,
    private val clusterStyle: ClusterStyle<T>? = null
) {

    internal val clusterRender = ClusterRender(googleMap, clusterStyle)

    companion object {
        const val TAG = "QuadClusterManager"
        const val CLUSTER = "cluster"
        const val CLUSTER_ITEM = "cluster_item"
    }

    init {
        googleMap?.setOnCameraMoveStartedListener {
            isMoving = true
        }

        googleMap?.setOnCameraIdleListener {
            isMoving = false
            launchClusterJob()
        }

        // Returning true consumes the map's own marker clicks, so the map's default handling does
        // not run; taps reach the listeners through setTouchableClick instead.
        googleMap?.setOnMarkerClickListener {
            return@setOnMarkerClickListener true
        }
    }

    /**
     * Written by the tree-building coroutine and read by clustering passes; clear resets both
     * fields to null.
     */
    internal var items: List<T>? = null
    internal var quadTree: QuadTree<T>? = null
    /**
     * Clustering runs on Dispatchers.Default; clear cancels the two jobs but not this scope, so
     * later calls can still launch.
     */
    private val scope = CoroutineScope(Dispatchers.Default + Job())
    private var isMoving = false
    private var quadTreeJob: Job? = null
    private var clusterJob: Job? = null
    /**
     * Supplies a pixel radius; when unset, scaleLatLnt gets null and returns a zero span.
     */
    private var clickRadius: (() -> Radius)? = null
    internal var mapRadius: (() -> Radius)? = null
    private var itemClusterListener: ((cluster: QuadTreeCluster<T>) -> Unit)? = null
    private var itemClusterItemClickListener: ((item: T) -> Unit)? = null

    fun setTouchableClick(x: Float?, y: Float?) {
        Log.d(TAG, "Touch: ${x} $y")
        if (x != null && y != null) {
            val latLng = googleMap?.projection?.fromScreenLocation(Point(x.toInt(), y.toInt()))
            latLng?.let { tap ->
                // Calculate clicking radius
                val marker = clusterRender.getMarker(
                    tap,
                    this.scaleLatLnt(clickRadius?.invoke())
                )
                marker?.let {
                    // A cluster goes to the cluster listener, and any other marker reports only
                    // its first item.
                    if (marker.isCluster()) {
                        Log.d(TAG, "Clicked cluster: ${it.items.size}")
                        itemClusterListener?.invoke(it)
                    } else it.items.getOrNull(0)?.let { item ->
                        Log.d(TAG, "Clicked cluster item: ${item.id()}")
                        itemClusterItemClickListener?.invoke(item)
                    }
                }
            }
        }
    }

    /**
     * Returns at once; the tree is built and rendered asynchronously.
     */
    fun setItems(items: List<T>) {
        launchQuadTreeJob(items)
    }

    fun updateClusterRadius(radius: () -> Radius) {
        mapRadius = radius
    }

    fun updateClickRadius(radius: () -> Radius) {
        clickRadius = radius
    }

    fun setOnClusterItemClickListener(listener: (item: T) -> Unit) {
        itemClusterItemClickListener = listener
    }

    fun setOnClusterClickListener(listener: (cluster: QuadTreeCluster<T>) -> Unit) {
        itemClusterListener = listener
    }

    /**
     * Listeners and radius providers are kept, so the manager can be refilled with setItems.
     */
    fun clear() {
        quadTreeJob?.cancel()
        clusterJob?.cancel()
        quadTree = null
        items = null
        clusterRender.clear()
        googleMap?.clear()
    }

    private fun launchQuadTreeJob(items: List<T>) {
        quadTreeJob?.cancel()
        quadTreeJob = scope.launch {
            val list = ArrayList<T>()
            val tree = QuadTree<T>()

            items.forEach { data ->
                ensureActive()
                list.add(data)
                tree.insert(data)
            }

            // Published only after every insert, so a clustering pass never sees a partly built
            // tree.
            quadTree = tree
            this@ClusterManager.items = items

            launchClusterJob()
        }
    }

    private fun launchClusterJob() {
        // A pass skipped here is not lost, because the camera idle listener launches one when
        // movement stops.
        if (isMoving) return
        clusterJob?.cancel()
        clusterJob = scope.launch {
            val clusters = ArrayList<QuadTreeCluster<T>>()

            val currentItems = items
            // A single item becomes one cluster without reading the map or querying the tree.
            if (currentItems?.size == 1) {
                currentItems.getOrNull(0)?.let { point ->
                    val cluster = QuadTreeCluster<T>()
                        .add(point)
                    clusters.add(cluster)
                }
            } else if (currentItems != null && currentItems.size > 1) {
                lateinit var bounds: LatLngBounds
                var isMaxZoomLevel = false
                lateinit var scaleLatLnt: LatLng
                // Projection and camera state are read on the main thread and captured for use on
                // the background thread.
                withContext(Dispatchers.Main) {
                    val projection = googleMap?.projection
                    bounds = projection?.visibleRegion?.latLngBounds!!
                    // At maximum zoom, each visible point gets its own cluster.
                    isMaxZoomLevel = googleMap?.maxZoomLevel == googleMap?.cameraPosition?.zoom
                    scaleLatLnt = scaleLatLnt(mapRadius?.invoke())
                }
                // Arguments go north, west, south, east, the same order as the per-point box
                // below.
                val rect = QuadTreeRect(
                    bounds.northeast.latitude,
                    bounds.southwest.longitude,
                    bounds.southwest.latitude,
                    bounds.northeast.longitude
                )

                val result = quadTree?.queryCluster(rect)
                // Tracks claimed ids, so a point joins only the first cluster whose box reaches
                // it, in the order the visible query returns points.
                val clusteredItemIds = HashSet<Any>()
                if (result != null && result.isNotEmpty()) {
                    result.forEach { data ->
                        if (isMaxZoomLevel) {
                            clusters.add(QuadTreeCluster<T>().add(data))
                        } else if (!clusteredItemIds.contains(data.id())) {
                            // A box centred on the point. For example, a point at lat 10, lng 20
                            // with a span of (0.5, 0.8) gives north 10.5, west 19.2, south 9.5,
                            // east 20.8.
                            val clusteringRadius = QuadTreeRect(
                                (data.onLatitude() + scaleLatLnt.latitude).maxValue(90.0),
                                (data.onLongtitude() - scaleLatLnt.longitude).minValue(-180.0),
                                (data.onLatitude() - scaleLatLnt.latitude).minValue(-90.0),
                                (data.onLongtitude() + scaleLatLnt.longitude).maxValue(180.0)
                            )
                            // This queries the whole tree, so points just outside the view can
                            // join a visible point's cluster.
                            val clusterResult = quadTree?.queryCluster(clusteringRadius)
                            if (!clusterResult.isNullOrEmpty()) {
                                val cluster = QuadTreeCluster<T>()
                                clusterResult.forEach { item ->
                                    if (!clusteredItemIds.contains(item.id())) {
                                        clusteredItemIds.add(item.id())
                                        cluster.add(item)
                                    }
                                }
                                // The cluster stays empty when every point in the box was already
                                // claimed.
                                if (!cluster.isEmpty()) {
                                    clusters.add(cluster)
                                }
                            }
                        }
                    }
                }
            }
            // Renders even an empty list, which happens when items are null or nothing is visible.
            withContext(Dispatchers.Main) {
                clusterRender.render(clusters)
            }
        }
    }

    /**
     * Converts a pixel radius to a degree span by projecting (x, y) and the screen origin and
     * taking the absolute differences. For example, if the origin maps to (51.0, -0.2) and (100,
     * 100) maps to (50.9, -0.1), the span is (0.1, 0.1).
     */
    internal fun scaleLatLnt(radius: Radius?): LatLng {
        val area = radius ?: Radius(0, 0)
        val latLng1 = googleMap?.projection?.fromScreenLocation(Point(area.x, area.y))
        val latLng2 = googleMap?.projection?.fromScreenLocation(Point(0, 0))
        // If the map or its projection is null, the span is (0, 0).
        return if (latLng1 != null && latLng2 != null) {
            LatLng(
                abs(latLng1.latitude - latLng2.latitude),
                abs(latLng1.longitude - latLng2.longitude),
            )
        } else LatLng(0.0, 0.0)
    }
}
