/*
 * Exposes the coordinates and id that the quadtree and clusters read from each item.
 */
package com.selvolio.telematics.lib.quadtreecluster.quadtree

interface QuadTreePoint {

    fun onLatitude(): Double
    fun onLongtitude(): Double
    fun id(): String
}
