// Stand-in for the Google Maps SDK's PolylineOptions and PolygonOptions (the real SDK needs Google Play services, which cannot run here).
package com.google.android.gms.maps.model

import android.graphics.Color

class PolylineOptions {
    internal val points = ArrayList<LatLng>()
    internal var width = 10f
    internal var zIndex = 0f
    internal var color = Color.BLACK

    fun add(point: LatLng) = apply { points.add(point) }
    fun width(width: Float) = apply { this.width = width }
    fun zIndex(zIndex: Float) = apply { this.zIndex = zIndex }
    fun color(color: Int) = apply { this.color = color }
}

class PolygonOptions {
    internal val points = ArrayList<LatLng>()

    fun add(point: LatLng) = apply { points.add(point) }
}
