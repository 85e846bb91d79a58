package com.selvolio.telematics.lib.quadtreecluster

import com.selvolio.telematics.lib.quadtreecluster.quadtree.QuadTreeCluster
import com.selvolio.telematics.lib.quadtreecluster.quadtree.QuadTreePoint
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import kotlin.math.abs

/**
 * Keeps one marker per rendered cluster, at the cluster's center. Must be used on the main thread.
 */
class ClusterRender<T : QuadTreePoint>(
    private val googleMap: GoogleMap?,
    private val style: ClusterStyle<T>?
) {

    private var rendered = ArrayList<Pair<QuadTreeCluster<T>, Marker>>()

    /**
     * Markers of clusters that the style finds unchanged stay; the others are replaced and the
     * ones no longer in the list removed.
     */
    fun render(clusters: ArrayList<QuadTreeCluster<T>>) {
        val map = googleMap ?: return
        val style = style ?: return
        val old = rendered.groupByTo(HashMap()) { it.first.center() }
        val next = ArrayList<Pair<QuadTreeCluster<T>, Marker>>()
        clusters.forEach { cluster ->
            val same = old[cluster.center()]?.firstOrNull { style.compare(it.first, cluster) }
            if (same != null) {
                old[cluster.center()]?.remove(same)
                next.add(cluster to same.second)
            } else {
                val options = if (cluster.isCluster()) style.cluster(cluster) else style.clusterItem(cluster.items[0])
                next.add(cluster to map.addMarker(options.position(cluster.center())))
            }
        }
        old.values.forEach { list -> list.forEach { it.second.remove() } }
        rendered = next
    }

    /**
     * The rendered cluster nearest to the tap among those within ±radius (degrees) of it.
     */
    fun getMarker(tap: LatLng, radius: LatLng): QuadTreeCluster<T>? =
        rendered.map { it.first }
            .filter { abs(it.center().latitude - tap.latitude) <= radius.latitude && abs(it.center().longitude - tap.longitude) <= radius.longitude }
            .minByOrNull { abs(it.center().latitude - tap.latitude) + abs(it.center().longitude - tap.longitude) }

    fun clear() {
        rendered.forEach { it.second.remove() }
        rendered = ArrayList()
    }
}
