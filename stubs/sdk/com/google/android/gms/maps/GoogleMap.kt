// Stand-in for the Google Maps SDK's com.google.android.gms.maps.GoogleMap (play-services-maps is not served;
// its renderer and Google's map service cannot run here). It keeps the markers, polylines, camera, padding, map
// type and style that the app sets, gives a Projection from them, and reports camera moves to its listeners;
// its MapView draws them plainly.
package com.google.android.gms.maps

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import org.json.JSONArray
import kotlin.math.log2

class GoogleMap internal constructor(private val view: MapView) {

    companion object {
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_SATELLITE = 2

        const val REASON_GESTURE = 1
        const val REASON_DEVELOPER_ANIMATION = 3

        private const val MIN_ZOOM = 2f
        private const val MAX_ZOOM = 21f
        private const val ANIMATION_MS = 300
    }

    fun interface OnCameraMoveStartedListener {
        fun onCameraMoveStarted(reason: Int)
    }

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    interface CancelableCallback {
        fun onFinish()
        fun onCancel()
    }

    internal val markers = ArrayList<Marker>()
    internal val polylines = ArrayList<Polyline>()
    internal var style: MapStyleOptions? = null
    private val padding = Rect()
    private var camera = CameraPosition(LatLng(0.0, 0.0), MIN_ZOOM)
    private var moveStartedListener: OnCameraMoveStartedListener? = null
    private var idleListener: OnCameraIdleListener? = null
    internal var markerClickListener: OnMarkerClickListener? = null
    private val handler = Handler(Looper.getMainLooper())
    private var pendingIdle: Runnable? = null
    private var pendingCallback: CancelableCallback? = null
    private var moving = false

    val cameraPosition: CameraPosition get() = camera

    /**
     * This stub always reports 21, whereas the real GoogleMap's maximum zoom depends on the map
     * type and the camera's location.
     */
    val maxZoomLevel: Float get() = MAX_ZOOM

    val projection: Projection
        get() = Projection(camera.target, camera.zoom, view.width, view.height, Rect(padding), view.resources.displayMetrics.density)

    var mapType = MAP_TYPE_NORMAL
        set(value) {
            field = value
            view.invalidate()
        }

    /** A style that is not a JSON array is not applied, and false is returned. */
    fun setMapStyle(style: MapStyleOptions?): Boolean {
        if (style != null) try {
            JSONArray(style.json)
        } catch (e: Exception) {
            return false
        }
        this.style = style
        view.invalidate()
        return true
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding.set(left, top, right, bottom)
        view.invalidate()
    }

    fun addMarker(options: MarkerOptions): Marker =
        Marker(options) { markers.remove(it); view.invalidate() }.also { markers.add(it); view.invalidate() }

    fun addPolyline(options: PolylineOptions): Polyline =
        Polyline(options) { polylines.remove(it); view.invalidate() }.also { polylines.add(it); view.invalidate() }

    /** Removes every marker and polyline. */
    fun clear() {
        markers.clear()
        polylines.clear()
        view.invalidate()
    }

    fun setOnCameraMoveStartedListener(listener: OnCameraMoveStartedListener?) {
        moveStartedListener = listener
    }

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        idleListener = listener
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    fun moveCamera(update: CameraUpdate?) = changeCamera(update, 0, null)

    fun animateCamera(update: CameraUpdate?) = changeCamera(update, ANIMATION_MS, null)

    fun animateCamera(update: CameraUpdate?, durationMs: Int, callback: CancelableCallback?) =
        changeCamera(update, durationMs, callback)

    /**
     * The camera takes its new place at once; the idle listener and the callback follow after the
     * duration. A newer change cancels the pending one.
     */
    private fun changeCamera(update: CameraUpdate?, durationMs: Int, callback: CancelableCallback?) {
        // The real GoogleMap's animateCamera passes through intermediate camera positions during
        // the animation; this stub sets the final position at once and only delays the idle
        // listener and the callback.
        val next = (update ?: throw NullPointerException("CameraUpdate must not be null")).camera(this)
        pendingIdle?.let { handler.removeCallbacks(it) }
        pendingCallback?.onCancel()
        pendingCallback = callback
        moveTo(next, REASON_DEVELOPER_ANIMATION)
        pendingIdle = Runnable {
            pendingIdle = null
            pendingCallback = null
            callback?.onFinish()
            idle()
        }.also { handler.postDelayed(it, durationMs.toLong()) }
    }

    /** Moves the camera, telling the listener once per movement. */
    internal fun moveTo(next: CameraPosition, reason: Int) {
        if (!moving) {
            moving = true
            moveStartedListener?.onCameraMoveStarted(reason)
        }
        camera = CameraPosition(next.target, next.zoom.coerceIn(MIN_ZOOM, MAX_ZOOM))
        view.invalidate()
    }

    internal fun idle() {
        if (!moving) return
        moving = false
        idleListener?.onCameraIdle()
    }

    internal fun fit(bounds: LatLngBounds, padding: Int): CameraPosition {
        check(view.width > 0 && view.height > 0) { "Map size can't be 0. Most likely, layout has not yet occurred for the map view." }
        val width = view.width - this.padding.left - this.padding.right - 2 * padding
        val height = view.height - this.padding.top - this.padding.bottom - 2 * padding
        check(width > 0 && height > 0) { "View size is too small after padding is applied." }
        val west = Projection.mercatorX(bounds.southwest.longitude)
        val east = Projection.mercatorX(bounds.northeast.longitude).let { if (it < west) it + 1.0 else it }
        val north = Projection.mercatorY(bounds.northeast.latitude)
        val south = Projection.mercatorY(bounds.southwest.latitude)
        val worldSize = Projection.TILE_DP * view.resources.displayMetrics.density
        // A single point gives an infinite zoom, which the camera clamps to the maximum.
        val zoom = minOf(log2(width / ((east - west) * worldSize)), log2(height / ((south - north) * worldSize)))
        return CameraPosition(LatLng(Projection.latitudeOf((north + south) / 2), (west + east) / 2 * 360.0 - 180.0), zoom.toFloat())
    }
}
