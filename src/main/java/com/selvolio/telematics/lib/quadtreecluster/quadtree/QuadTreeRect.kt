package com.selvolio.telematics.lib.quadtreecluster.quadtree

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolygonOptions

/**
 * Rectangle represent quadtree's square boundary,
 */
data class QuadTreeRect(
    val north: Double,
    val west: Double,
    val south: Double,
    val east: Double,
    val offset: Double = 0.0 // help us filter point
) {

    /**
     * Edges are inclusive, so a point on a shared border lies in both neighbouring rects; offset
     * is not applied here.
     */
    fun contains(point: QuadTreePoint) =
        ( point.let {
            it.onLongtitude() >= west && it.onLongtitude() <= east &&
            it.onLatitude() <= north && it.onLatitude() >= south
    })

    // If two rectangles intersect
    // we return true if any of the point inside
    // one of the rectangle lies in the other rectangle
    fun intersects(rect: QuadTreeRect): Boolean {
        // This rect is widened by offset on every side, and touching edges count as overlap; e.g.
        // west 10, offset 1 and rect.east 9 intersect.
        return west - offset <= rect.east && east + offset >= rect.west && north + offset >= rect.south && south - offset <= rect.north
    }

    fun showOnMap(): PolygonOptions {
        val bl = LatLng(south, west)
        val br = LatLng(south, east)
        val tr = LatLng(north, east)
        val tl = LatLng(north, west)

        return PolygonOptions().add(bl).add(br).add(tr).add(tl).add(bl)
    }
}
