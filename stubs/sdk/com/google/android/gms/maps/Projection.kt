// Stand-in for the Google Maps SDK's com.google.android.gms.maps.Projection (the real SDK needs Google Play services, which cannot run here):
// Web Mercator with 256dp tiles, the camera target at the centre of the map less its padding.
package com.google.android.gms.maps

import android.graphics.Point
import android.graphics.Rect
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sinh

/** A snapshot of the camera and the map's size at the time it was taken, as in the SDK. */
class Projection internal constructor(target: LatLng, zoom: Float, private val width: Int, private val height: Int, padding: Rect, density: Float) {

    private val worldSize = TILE_DP * density * 2.0.pow(zoom.toDouble())
    private val centerX = (padding.left + width - padding.right) / 2.0
    private val centerY = (padding.top + height - padding.bottom) / 2.0
    private val targetX = mercatorX(target.longitude) * worldSize
    private val targetY = mercatorY(target.latitude) * worldSize

    fun fromScreenLocation(point: Point): LatLng {
        val x = (targetX + point.x - centerX) / worldSize
        val y = (targetY + point.y - centerY) / worldSize
        return LatLng(latitudeOf(y), x * 360.0 - 180.0)
    }

    fun toScreenLocation(location: LatLng): Point {
        // The copy of the world nearest to the camera target.
        var dx = mercatorX(location.longitude) * worldSize - targetX
        if (dx > worldSize / 2) dx -= worldSize else if (dx < -worldSize / 2) dx += worldSize
        return Point((centerX + dx).roundToInt(), (centerY + mercatorY(location.latitude) * worldSize - targetY).roundToInt())
    }

    val visibleRegion: VisibleRegion
        get() {
            val northeast = fromScreenLocation(Point(width, 0))
            val southwest = fromScreenLocation(Point(0, height))
            // With the world's whole width in view every longitude is visible.
            return if (width >= worldSize) {
                VisibleRegion(LatLngBounds(LatLng(southwest.latitude, -180.0), LatLng(northeast.latitude, 180.0)))
            } else VisibleRegion(LatLngBounds(southwest, northeast))
        }

    internal companion object {
        const val TILE_DP = 256.0
        private const val MAX_LATITUDE = 85.05112878

        /** 0..1 from west to east. */
        fun mercatorX(longitude: Double) = (longitude + 180.0) / 360.0

        /** 0..1 from north to south. */
        fun mercatorY(latitude: Double): Double {
            val s = sin(Math.toRadians(latitude.coerceIn(-MAX_LATITUDE, MAX_LATITUDE)))
            return 0.5 - ln((1 + s) / (1 - s)) / (4 * PI)
        }

        fun latitudeOf(mercatorY: Double) = Math.toDegrees(atan(sinh(PI * (1 - 2 * mercatorY))))
    }
}
