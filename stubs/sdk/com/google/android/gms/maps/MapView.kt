// Stand-in for the Google Maps SDK's com.google.android.gms.maps.MapView (the real one needs Google Play services; its
// renderer cannot run here). A FrameLayout holding one GoogleMap: it draws the map's polylines and marker icons
// on a plain ground in the map type's colour, pans on drag and zooms in on a double tap.
package com.google.android.gms.maps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline

open class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val map = GoogleMap(this)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Only drag-to-pan, double-tap zoom-in and marker taps are handled here; the SDK's map also
     * zooms by pinching and can rotate and tilt.
     */
    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            val projection = map.projection
            val center = projection.toScreenLocation(map.cameraPosition.target)
            center.offset(distanceX.toInt(), distanceY.toInt())
            map.moveTo(CameraPosition(projection.fromScreenLocation(center), map.cameraPosition.zoom), GoogleMap.REASON_GESTURE)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            map.moveTo(CameraPosition(map.cameraPosition.target, map.cameraPosition.zoom + 1), GoogleMap.REASON_GESTURE)
            map.idle()
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val projection = map.projection
            // Only the click listener is called; when no listener consumes the click, the SDK also
            // centres the camera on the marker and opens its info window.
            map.markers.sortedByDescending { it.options.zIndex }.firstOrNull { iconBounds(it, projection).contains(e.x, e.y) }
                ?.let { map.markerClickListener?.onMarkerClick(it) }
            return true
        }
    })

    init {
        setWillNotDraw(false)
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }

    /** Restores the camera that onSaveInstanceState kept. */
    fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.getDoubleArray(KEY_CAMERA)?.let {
            map.moveTo(CameraPosition(LatLng(it[0], it[1]), it[2].toFloat()), GoogleMap.REASON_DEVELOPER_ANIMATION)
            map.idle()
        }
    }

    fun onSaveInstanceState(outState: Bundle) {
        val camera = map.cameraPosition
        outState.putDoubleArray(KEY_CAMERA, doubleArrayOf(camera.target.latitude, camera.target.longitude, camera.zoom.toDouble()))
    }

    // Nothing renders in the background here, so the other lifecycle calls have no work to do.
    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onDestroy() {}
    fun onLowMemory() {}

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = gestures.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) map.idle()
        return handled || super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        // No tiles or labels are drawn: the ground is one fixed colour picked from the map type
        // and whether map.style is set, where the SDK renders map tiles.
        canvas.drawColor(
            when {
                map.mapType == GoogleMap.MAP_TYPE_SATELLITE -> Color.rgb(46, 74, 52)
                map.style != null -> Color.rgb(226, 232, 238)
                else -> Color.rgb(236, 232, 220)
            }
        )
        val projection = map.projection
        (map.polylines.map { it.options.zIndex to it } + map.markers.map { it.options.zIndex to it })
            .sortedBy { it.first }
            .forEach { (_, item) ->
                if (item is Polyline) drawPolyline(canvas, item, projection) else drawMarker(canvas, item as Marker, projection)
            }
    }

    private fun drawPolyline(canvas: Canvas, polyline: Polyline, projection: Projection) {
        val path = Path()
        polyline.options.points.forEachIndexed { i, point ->
            val p = projection.toScreenLocation(point)
            if (i == 0) path.moveTo(p.x.toFloat(), p.y.toFloat()) else path.lineTo(p.x.toFloat(), p.y.toFloat())
        }
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = polyline.options.width
        paint.color = polyline.options.color
        canvas.drawPath(path, paint)
    }

    private fun drawMarker(canvas: Canvas, marker: Marker, projection: Projection) {
        // A marker without an icon is not drawn, whereas the SDK shows its default marker.
        val bitmap = marker.options.icon?.bitmap ?: return
        val p = projection.toScreenLocation(marker.position)
        canvas.save()
        canvas.rotate(marker.options.rotation, p.x.toFloat(), p.y.toFloat())
        val bounds = iconBounds(marker, projection)
        canvas.drawBitmap(bitmap, bounds.left, bounds.top, null)
        canvas.restore()
    }

    private fun iconBounds(marker: Marker, projection: Projection): RectF {
        val p = projection.toScreenLocation(marker.position)
        val width = marker.options.icon?.bitmap?.width ?: 0
        val height = marker.options.icon?.bitmap?.height ?: 0
        val left = p.x - marker.options.anchorU * width
        val top = p.y - marker.options.anchorV * height
        return RectF(left, top, left + width, top + height)
    }

    private companion object {
        const val KEY_CAMERA = "com.google.android.gms.maps.MapView.camera"
    }
}
