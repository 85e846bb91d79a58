/*
 * Collects points into a group that tracks the bounding box of every added point, with its center
 * fixed at the first point added. add grows the box, addAll feeds add one item at a time, and
 * latLngBounds turns the box into map bounds.
 */
package com.selvolio.telematics.lib.quadtreecluster.quadtree

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/**
 * Group of points with their bounding box,
 * center is the location of the first added point
 */
open class QuadTreeCluster<T: QuadTreePoint> {

    private var center: LatLng? = null
    /**
     * NaN marks an empty box; the first add replaces each side through the isNaN test.
     */
    private var north:Double = Double.NaN
    private var south:Double = Double.NaN
    private var west:Double = Double.NaN
    private var east:Double = Double.NaN

    var items = ArrayList<T>()

    /**
     * Falls back to (0, 0) until a point is added.
     */
    fun center() = this.center ?: LatLng(0.0, 0.0)

    fun isCluster() = items.size > 1

    fun isEmpty() = items.size == 0

    /**
     * Null input is ignored; returns this so calls can chain. Adding latitudes 10 then 5 leaves
     * north 10 and south 5.
     */
    open fun add(data: T?): QuadTreeCluster<T> {

        data?.let {

            items.add(data)

            if(center == null) {
                center = LatLng(it.onLatitude(), it.onLongtitude())
            }

            if(north.isNaN() || north < it.onLatitude())
                north = it.onLatitude()
            if(south.isNaN() || south > it.onLatitude())
                south = it.onLatitude()
            if(west.isNaN() || west > it.onLongtitude())
                west = it.onLongtitude()
            if(east.isNaN() || east < it.onLongtitude())
                east = it.onLongtitude()

        }

        return this
    }

    open fun addAll(items: List<T>?):  QuadTreeCluster<T> {
        if(!items.isNullOrEmpty()) {
            items.forEach { data ->
                add(data)
            }
        }

        return this
    }

    /**
     * Matches only exact double equality of both coordinates.
     */
    fun containsLocation(lat: Double, lng: Double): Boolean {
        for(it in items) {
            if(it.onLatitude() == lat && it.onLongtitude() == lng)
                return true
        }

        return false
    }

    /**
     * Call after at least one add, since the box sides are NaN until then.
     */
    fun latLngBounds() = LatLngBounds(LatLng(south, west), LatLng(north, east))

}
