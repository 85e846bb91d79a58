/*
 * Holds two integer extents, x and y, compared by value as a data class.
 */
package com.selvolio.telematics.lib.quadtreecluster.model

data class Radius(
        val x: Int,
        val y: Int
)
