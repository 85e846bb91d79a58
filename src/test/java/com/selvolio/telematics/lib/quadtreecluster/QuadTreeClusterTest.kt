/*
 * Tests the quadtree clustering library. QuadTree insertion and rect queries, QuadTreeRect
 * containment and intersection, and QuadTreeCluster centre and bounds are checked as plain
 * objects. ClusterManager and ClusterRender are then run on a real GoogleMap inside a 512 by 512
 * MapView. Marker titles come from a test ClusterStyle that encodes whether a marker is a group or
 * a single item and which ids it holds, so map state can be compared as a set of strings.
 */
package com.selvolio.telematics.lib.quadtreecluster

import android.os.Looper
import android.view.View
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.selvolio.telematics.AppRun
import com.selvolio.telematics.lib.quadtreecluster.model.Radius
import com.selvolio.telematics.lib.quadtreecluster.quadtree.QuadTree
import com.selvolio.telematics.lib.quadtreecluster.quadtree.QuadTreeCluster
import com.selvolio.telematics.lib.quadtreecluster.quadtree.QuadTreePoint
import com.selvolio.telematics.lib.quadtreecluster.quadtree.QuadTreeRect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules of lib/quadtreecluster: the tree, its rects, clusters, and the manager's grouping and rendering on the map. */
@RunWith(RobolectricTestRunner::class)
class QuadTreeClusterTest {

    /**
     * Minimal point: the coordinates are returned as given, and the id feeds the marker titles.
     */
    data class P(val id: String, val lat: Double, val lng: Double) : QuadTreePoint {
        override fun onLatitude() = lat
        override fun onLongtitude() = lng
        override fun id() = id
    }

    /** Titles tell groups from single items; equal ids and centres draw the same. */
    private val style = object : ClusterStyle<P> {
        // Ids are joined in the cluster's item order, so "cluster:a,b" also fixes which item came
        // first.
        override fun cluster(cluster: QuadTreeCluster<P>) = MarkerOptions().title("cluster:" + cluster.items.joinToString(",") { it.id })
        override fun clusterItem(item: P) = MarkerOptions().title("item:" + item.id)
        // The renderer uses compare to decide whether a marker can stay; the last test shows an
        // unchanged cluster keeping its marker.
        override fun compare(cluster1: QuadTreeCluster<P>, cluster2: QuadTreeCluster<P>) =
            cluster1.center() == cluster2.center() && cluster1.items.map { it.id } == cluster2.items.map { it.id }
    }

    /**
     * The view is measured and laid out at 512 px so the map has a screen size. Idling the main
     * looper runs the getMapAsync callback before the camera moves.
     */
    private fun map(target: LatLng, zoom: Float): GoogleMap {
        val view = MapView(AppRun.app)
        view.measure(View.MeasureSpec.makeMeasureSpec(512, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(512, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 512, 512)
        var map: GoogleMap? = null
        view.getMapAsync { map = it }
        shadowOf(Looper.getMainLooper()).idle()
        map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom))
        return map!!
    }

    /**
     * Waits until the map holds exactly count markers, then returns their titles; with no check on
     * the count, a half-drawn map could pass.
     */
    private fun titles(map: GoogleMap, count: Int) =
        AppRun.waitFor(5_000) { map.markers.takeIf { it.size == count } }
            .map { it.options.title }.toSet()

    @Test
    fun treeQueriesFindThePointsInsideTheRectAfterSubdividing() {
        val tree = QuadTree<P>()
        // Latitudes run from -80 to 72 in steps of 8 and longitudes from -170 to 153 in steps of
        // 17, so every point is on the globe.
        val points = (0 until 20).map { P("p$it", -80.0 + it * 8, -170.0 + it * 17) }
        points.forEach { assertTrue(tree.insert(it)) }
        // A latitude of 95 is outside the tree's world, so insert returns false.
        assertFalse(tree.insert(P("out", 95.0, 0.0)))
        // north, west, south, east; edges count as inside
        val found = tree.queryCluster(QuadTreeRect(0.0, -100.0, -40.0, 0.0))
        // Points 5 to 10 match, from (-40, -85) to (0, 0); point 5 lies on the south edge and
        // point 10 on the north and east edges.
        assertEquals(points.filter { it.lat in -40.0..0.0 && it.lng in -100.0..0.0 }.toSet(), found.toSet())
        assertEquals(points.toSet(), tree.queryCluster(QuadTreeRect(90.0, -180.0, -90.0, 180.0)).toSet())
        assertTrue(tree.queryCluster(QuadTreeRect(89.0, 170.0, 88.0, 171.0)).isEmpty())
    }

    @Test
    fun rectsContainTheirEdgesAndIntersectWhenTouchingOrWithinOffset() {
        // The rect spans latitudes 0 to 10 and longitudes 10 to 20.
        val rect = QuadTreeRect(10.0, 10.0, 0.0, 20.0)
        assertTrue(rect.contains(P("edge", 10.0, 20.0)))
        assertFalse(rect.contains(P("out", 10.1, 15.0)))
        // The other rect's east edge at 10 touches this west edge, which counts. With east at 9
        // there is a 1-degree gap, which an offset of 1.0 on this rect closes.
        assertTrue(rect.intersects(QuadTreeRect(5.0, 0.0, 1.0, 10.0)))
        assertFalse(rect.intersects(QuadTreeRect(5.0, 0.0, 1.0, 9.0)))
        assertTrue(rect.copy(offset = 1.0).intersects(QuadTreeRect(5.0, 0.0, 1.0, 9.0)))
    }

    @Test
    fun clusterCentresOnItsFirstPointAndBoundsAllPoints() {
        val cluster = QuadTreeCluster<P>()
        // An empty cluster centres on (0, 0).
        assertEquals(LatLng(0.0, 0.0), cluster.center())
        // add returns the cluster for chaining, and the null add leaves the item count at 3.
        cluster.add(P("a", 48.0, 16.0)).add(null).addAll(listOf(P("b", 49.0, 15.5), P("c", 47.5, 17.0)))
        // The centre stays on the first point a, not the mean of the three.
        assertEquals(LatLng(48.0, 16.0), cluster.center())
        assertEquals(3, cluster.items.size)
        assertTrue(cluster.isCluster())
        // The bounds take the minimum and maximum over all items: southwest from c's latitude and
        // b's longitude, northeast the other way round.
        assertEquals(LatLng(47.5, 15.5), cluster.latLngBounds().southwest)
        assertEquals(LatLng(49.0, 17.0), cluster.latLngBounds().northeast)
        assertTrue(cluster.containsLocation(49.0, 15.5))
        // Bounds are matched exactly: the corner (49.0, 15.5) is inside, and 0.00001 further east
        // is not.
        assertFalse(cluster.containsLocation(49.0, 15.50001))
    }

    @Test
    fun managerGroupsNearbyPointsOnlyBelowMaxZoom() {
        val map = map(LatLng(48.0, 16.5), 8f)
        // Radius 50, 50 gives the grouping distance in pixels.
        val manager = ClusterManager(map, style).apply { updateClusterRadius { Radius(50, 50) } }
        // 50 px at zoom 8 is about 0.27 degrees: a and b group, c stays alone
        manager.setItems(listOf(P("a", 48.0, 16.0), P("b", 48.1, 16.1), P("c", 48.0, 17.0)))
        assertEquals(setOf("cluster:a,b", "item:c"), titles(map, 2))

        // At maximum zoom, points 0.0000001 degrees apart still stay separate items.
        val close = map(LatLng(48.0, 16.0), map.maxZoomLevel)
        ClusterManager(close, style).apply { updateClusterRadius { Radius(50, 50) } }
            .setItems(listOf(P("a", 48.0, 16.0), P("b", 48.0000001, 16.0000001)))
        assertEquals(setOf("item:a", "item:b"), titles(close, 2))
    }

    @Test
    fun aSingleItemIsShownEvenOffScreen() {
        val map = map(LatLng(48.0, 16.0), 10f)
        // The point is far outside the camera view at zoom 10, yet one marker is still drawn.
        ClusterManager(map, style).setItems(listOf(P("far", -30.0, 120.0)))
        assertEquals(setOf("item:far"), titles(map, 1))
    }

    @Test
    fun rendererKeepsUnchangedMarkersAndFindsTheNearestTapped() {
        val map = map(LatLng(48.0, 16.0), 8f)
        // The renderer is driven directly, without a manager, so each render call gets exact
        // clusters.
        val render = ClusterRender(map, style)
        val a = QuadTreeCluster<P>().add(P("a", 48.0, 16.0))
        val b = QuadTreeCluster<P>().add(P("b", 48.0, 16.2))
        render.render(arrayListOf(a, b))
        // The marker object for a is kept, to check that the next render reuses it.
        val kept = map.markers.first { it.options.title == "item:a" }
        render.render(arrayListOf(QuadTreeCluster<P>().add(P("a", 48.0, 16.0)), QuadTreeCluster<P>().add(P("b", 48.0, 16.2)).add(P("d", 48.0, 16.25))))
        // a compares equal to its new cluster, so its marker is the same object. b gained d, so
        // its item marker is replaced by a cluster marker.
        assertSame(kept, map.markers.first { it.options.title == "item:a" })
        assertEquals(setOf("item:a", "cluster:b,d"), map.markers.map { it.options.title }.toSet())

        // Tapping at (48.01, 16.15): b is 0.05 off in longitude and a is 0.15, so b is returned.
        assertEquals("b", render.getMarker(LatLng(48.01, 16.15), LatLng(0.1, 0.1))?.items?.first()?.id)
        // A tap 1 degree north is beyond 0.1 from both clusters, so nothing is returned.
        assertNull(render.getMarker(LatLng(49.0, 16.0), LatLng(0.1, 0.1)))
        // clear removes every marker the renderer put on the map.
        render.clear()
        assertTrue(map.markers.isEmpty())
    }
}
