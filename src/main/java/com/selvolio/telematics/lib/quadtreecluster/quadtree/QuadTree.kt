/*
 * Indexes points by latitude and longitude in a quadtree whose nodes each own a rectangular
 * boundary. insert keeps up to capacity points in a node, then on the first overflow splits it
 * into four quadrant children and passes later points to the first child whose boundary holds
 * them. queryCluster walks each node whose boundary meets a query rectangle and gathers matching
 * points into one shared list.
 */
package com.selvolio.telematics.lib.quadtreecluster.quadtree

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions

/**
 * Quadtree data structure
 */
data class QuadTree<T: QuadTreePoint>(
    val boundary: QuadTreeRect,
    val capacity: Int
) {
    /**
     * Declared in the body, so the data-class equals and hashCode compare only boundary and
     * capacity, not stored points.
     */
    private val points = ArrayList<T>()

    /**
     * All four children stay null until subdivision and are then set together, so testing one of
     * them tells whether the node is split.
     */
    private var northWest: QuadTree<T>? = null
    private var northEast: QuadTree<T>? = null
    private var southWest: QuadTree<T>? = null
    private var southEast: QuadTree<T>? = null

    // We can define our default Quadtree size of the world
    constructor(): this(QuadTreeRect(90.0, -180.0, -90.0, 180.0),4)

    constructor(
    north: Double,
    west: Double,
    south: Double,
    east: Double,
    capacity: Int = 4
    ): this(
        QuadTreeRect(north, west, south, east),
        capacity
    )

    fun insert(point: T): Boolean {
        // If current quadtree doesn't contain the point,
        // return false directly
        if(!boundary.contains(point))
            return false

        // Points accepted here stay in this node for good; only points arriving after it fills go
        // down to children.
        if(points.size < capacity) {
            // if the tree is not full yet so reached the
            // capacity, add the point to the tree and return true
            points.add(point)
            return true
        } else {

            // We have reached the capacity
            // we need to subdivide the current Quadtree
            if(northEast == null) {
                subdive()
            }

            // Try recursively to add the point to the right quadtree
            northEast?.let {
                if(it.insert(point))
                    return true
            }
            northWest?.let {
                if(it.insert(point))
                    return true
            }
            southEast?.let {
                if(it.insert(point))
                    return true
            }
            southWest?.let {
                if(it.insert(point))
                    return true
            }
        }

        // impossible
        return false
    }

    /**
     * Divide current quadtree to 4
     * Quadrant:
     *
     *   ↖ | ↗
     *   ––+––
     *   ↙ | ↘
     */
    private fun subdive() {

        // Midpoint latitude: for the world bounds, 90 - (90 - -90)/2 = 0.
        val subNorth = boundary.north - ((boundary.north-boundary.south)/2)
        // Midpoint longitude: for the world bounds, 180 - (180 - -180)/2 = 0.
        val subWest = boundary.east - ((boundary.east - boundary.west)/2)

        northEast = QuadTree(
            north  = boundary.north,
            west   = subWest,
            south  = subNorth,
            east   = boundary.east
        )
        northWest = QuadTree(
            north = boundary.north,
            west = boundary.west,
            south =  subNorth,
            east =  subWest
        )
        southWest = QuadTree(
            north = subNorth,
            west = boundary.west,
            south = boundary.south,
            east =  subWest
        )
        southEast = QuadTree(
            north =  subNorth,
            west =  subWest,
            south = boundary.south,
            east =  boundary.east
        )

    }

    /**
     * Draws this node's boundary as a closed polyline, then recurses into the children once split;
     * a null map draws nothing.
     */
    private fun showRectange(googleMap: GoogleMap?) {
        val bl = LatLng(boundary.south, boundary.west)
        val br = LatLng(boundary.south, boundary.east)
        val tr = LatLng(boundary.north, boundary.east)
        val tl = LatLng(boundary.north, boundary.west)
        val polylineOptions = PolylineOptions()

        polylineOptions.add(bl).add(br).add(tr).add(tl).add(bl)
        googleMap?.addPolyline(polylineOptions)

        if(northWest != null) {
            northWest?.showRectange(googleMap)
            northEast?.showRectange(googleMap)
            southWest?.showRectange(googleMap)
            southEast?.showRectange(googleMap)
        }

    }

    /**
     * Children append into the same found list, so their return values are ignored; omit found to
     * start a fresh result.
     */
    fun queryCluster(rect: QuadTreeRect, found: ArrayList<T> = ArrayList()): ArrayList<T> {

        if(!boundary.intersects(rect)) {
            // Returns a new empty list rather than found, which a top-level caller sees as no
            // results and recursive callers discard.
            return ArrayList()
        }

        points.forEach {
            if(rect.contains(it)) {
                found.add(it)
            }
        }

        if(northEast == null)
            return found

        northEast?.queryCluster(rect, found)
        northWest?.queryCluster(rect, found)
        southEast?.queryCluster(rect, found)
        southWest?.queryCluster(rect, found)

        return found
    }


}
