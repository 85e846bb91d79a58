package com.selvolio.telematics.lib.quadtreecluster

import com.selvolio.telematics.lib.quadtreecluster.quadtree.QuadTreeCluster
import com.selvolio.telematics.lib.quadtreecluster.quadtree.QuadTreePoint
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Supplies the marker options for groups and single items, and tells the renderer when a cluster
 * drawn before needs no new marker.
 */
interface ClusterStyle<T : QuadTreePoint> {

    fun cluster(cluster: QuadTreeCluster<T>): MarkerOptions
    fun clusterItem(item: T): MarkerOptions
    /**
     * True when the two draw the same, so the marker already on the map is kept.
     */
    fun compare(cluster1: QuadTreeCluster<T>, cluster2: QuadTreeCluster<T>): Boolean
}
