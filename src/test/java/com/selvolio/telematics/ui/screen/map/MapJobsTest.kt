/*
 * Drives the main screen's map through Robolectric after a real login, and checks camera fitting,
 * clustering, marker taps, filtering, map layers, route and alarm locating, back navigation and
 * live state updates. Every test starts with login, which stores the main activity in main; all
 * helpers read views from it, so none may run earlier. map() takes the GoogleMap out of the map
 * view. quads() and vehicle() parse the JSON each marker carries in its snippet, and shownIds()
 * folds them into the set of vehicle ids drawn. Tests wait by giving AppRun.waitFor a block that
 * yields null until its condition holds, and by running the paused main looper in settle() and
 * tap().
 */
package com.selvolio.telematics.ui.screen.map

import android.graphics.Point
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.selvolio.telematics.AppRun
import com.selvolio.telematics.R
import com.selvolio.telematics.TestServer
import com.selvolio.telematics.lib.storage.MapPreference
import com.selvolio.telematics.ui.adapter.VehicleAdapter
import com.selvolio.telematics.ui.component.BottomDetailVehicle
import com.selvolio.telematics.ui.component.TouchableMapView
import com.selvolio.telematics.ui.screen.main.MainActivity
import com.selvolio.telematics.util.BitmapDescriptorUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.UUID

/** The map jobs, logged in as the dispatcher against stubs/server; the map is the Maps SDK stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: the 330dp detail sheet leaves room to fit a route above it
class MapJobsTest : KoinComponent {

    /**
     * Set only by login; it is lateinit, so a helper called before login throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity
    /**
     * allVehiclesClusteredAndFitted requires the drawn ids to be a subset of this set, and
     * filterTheMap requires its filtered set to differ from it.
     */
    private val fleet = setOf("2001", "2002", "2003", "2004", "2005", "2006") // the dispatcher's client; 2901 is another's

    /**
     * Runs the three AppRun steps in this order and keeps the activity login returns for every
     * helper below.
     */
    private fun login() {
        AppRun.online()
        AppRun.newProcessLifecycle()
        main = AppRun.login()
    }

    private fun map(): GoogleMap {
        // The map view holds the MapView as its first child; the cast fails if any other view is
        // at index 0.
        val mapView = main.findViewById<TouchableMapView>(R.id.mapView).getChildAt(0) as MapView
        // Reads the map object from MapView's declared field named map by reflection;
        // getDeclaredField throws NoSuchFieldException if the MapView class on the classpath has
        // no such field.
        return MapView::class.java.getDeclaredField("map").apply { isAccessible = true }.get(mapView) as GoogleMap
    }

    private fun sheet() = main.findViewById<BottomDetailVehicle>(R.id.bottomDetailVehicle)

    /**
     * Clicks the index-th child of the bottom navigation; in these tests 0 leads to the list (page
     * 0) and 1 to the map (page 1).
     */
    private fun tab(index: Int) = main.findViewById<ViewGroup>(R.id.bottonMavNew).getChildAt(index).performClick()

    /**
     * The main ViewPager2's page, used to check which tab a back press or a detail ended on.
     */
    private fun page() = main.findViewById<ViewPager2>(R.id.mainViewPager).currentItem

    /** The vehicles (QuadVehicle JSON) a cluster or vehicle marker stands for. */
    private fun quads(marker: Marker): List<JSONObject> {
        // A marker with no snippet contributes no vehicles, so shownIds skips it.
        val json = JSONObject(marker.options.snippet ?: return emptyList())
        // A marker titled "cluster" lists its vehicles in an items array, so a cluster of three
        // yields three objects; any other marker's snippet is a single vehicle.
        return if (marker.options.title == "cluster") json.getJSONArray("items").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
        else listOf(json)
    }

    /**
     * The vehicle's own fields sit two levels down, under vehicle and then vehicle again, in each
     * quad.
     */
    private fun vehicle(quad: JSONObject) = quad.getJSONObject("vehicle").getJSONObject("vehicle")
    /**
     * A cluster of 2001 and 2002 plus a single marker for 2003 gives {2001, 2002, 2003}; toSet
     * removes a vehicle counted twice.
     */
    private fun shownIds() = map().markers.flatMap { m -> quads(m).map { vehicle(it).getString("monitoredObjectId") } }.toSet()

    /** The map tab after its first load fitted the camera to the vehicles drawn. */
    private fun overview(): GoogleMap {
        tab(1)
        // The first load counts as done once the zoom is above 4 and more than one vehicle id is
        // drawn.
        AppRun.waitFor { map().takeIf { it.cameraPosition.zoom > 4f && shownIds().size > 1 } }
        // Lets work posted after the fit run before the test reads the map again.
        settle()
        return map()
    }

    private fun settle() {
        // Five rounds, each moving the paused main looper 400 ms ahead and running what is due,
        // then sleeping 100 ms of real time so other threads can post results: about 2 s of looper
        // time in all.
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); Thread.sleep(100) }
    }

    /** A finger's single tap on the map at the screen point. */
    private fun tap(p: Point) {
        val view = main.findViewById<TouchableMapView>(R.id.mapView)
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same point, 50 ms apart with no move between, so the gesture
        // reads as a tap and not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x.toFloat(), p.y.toFloat(), 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x.toFloat(), p.y.toFloat(), 0))
        // Runs what the touch posted to the main looper before the caller starts waiting on the
        // sheet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    /** The list row (a RecyclerView child) that shows the text in the view with this id. */
    private fun row(root: View, id: Int, text: String): View? {
        fun find(v: View): View? = when {
            // The match needs the id, a TextView, the exact text and isShown, so a hidden view
            // with the same text is passed over.
            v.id == id && v is TextView && v.text.toString() == text && v.isShown -> v
            // Depth-first over the children; the sequence stops at the first match.
            v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        // Climbs from the matched text view to the RecyclerView's direct child, which is the row
        // to click; no match gives null.
        var v: View = find(root) ?: return null
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /**
     * Collects every RecyclerView whose adapter is a VehicleAdapter anywhere under v, without
     * descending into a list once found.
     */
    private fun lists(v: View): List<RecyclerView> = when {
        v is RecyclerView && v.adapter is VehicleAdapter -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { lists(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun openFromList(rn: String) {
        // Takes the first vehicle list holding more than one item, so an empty or still-loading
        // list is skipped.
        val list = AppRun.waitFor { lists(main.window.decorView).firstOrNull { (it.adapter?.itemCount ?: 0) > 1 } }
        AppRun.waitFor { AppRun.row(list, rn) }.performClick()
        AppRun.waitFor { sheet().takeIf { it.shown } }
    }

    /**
     * Both axes must agree within 1e-4 degrees, about 11 m of latitude.
     */
    private fun near(expected: LatLng, actual: LatLng) =
        Math.abs(expected.latitude - actual.latitude) < 1e-4 && Math.abs(expected.longitude - actual.longitude) < 1e-4

    /**
     * The zoom must match exactly and the target only within near(); the block yields the camera
     * position once both hold.
     */
    private fun awaitCamera(target: LatLng, zoom: Float) =
        AppRun.waitFor { map().cameraPosition.takeIf { it.zoom == zoom && near(target, it.target) } }

    @Test
    fun vehicleDetailFromTheList() {
        login()
        openFromList("W-1205 EV")
        // Opening a vehicle from the list switches to the map page, titles the screen as the truck
        // detail, centres on the vehicle at zoom 9 and leaves only that vehicle drawn.
        assertEquals(1, page())
        assertEquals("W-1205 EV", sheet().findViewById<TextView>(R.id.detailTitle).text.toString())
        assertEquals(main.getString(R.string.title_screen_truck_detail), main.title.toString())
        awaitCamera(LatLng(48.2282, 16.4038), 9f)
        AppRun.waitFor { shownIds().takeIf { it == setOf("2005") } }
    }

    @Test
    fun allVehiclesClusteredAndFitted() {
        login()
        val map = overview()
        // No vehicle outside the dispatcher's fleet may be drawn.
        assertTrue(fleet.containsAll(shownIds()))
        val visible = map.projection.visibleRegion.latLngBounds
        // Every vehicle's gpsData point, including those inside clusters, must lie inside the
        // camera's visible bounds after the fit.
        map.markers.flatMap { quads(it) }.map { vehicle(it).getJSONObject("gpsData") }.forEach {
            val p = LatLng(it.getDouble("lat"), it.getDouble("lon"))
            assertTrue("$p in $visible", p.latitude in visible.southwest.latitude..visible.northeast.latitude &&
                p.longitude in visible.southwest.longitude..visible.northeast.longitude)
        }
        // zoomed out, nearby vehicles share one cluster marker
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.cameraPosition.target, 5f))
        // After zooming to 5 around the same target, waits for at least one cluster marker that
        // holds more than one vehicle.
        AppRun.waitFor { map.markers.firstOrNull { it.options.title == "cluster" && quads(it).size > 1 } }
    }

    @Test
    fun markerIconWithoutASizeKeepsItsOwnSize() {
        // The conversion is called without a size, so the bitmap must take the drawable's
        // intrinsic width and height.
        val icon = ContextCompat.getDrawable(AppRun.app, R.drawable.ic_marker_cluster)!!
        val bitmap = BitmapDescriptorUtil.fromVectorDrawable(AppRun.app, R.drawable.ic_marker_cluster)
        assertEquals(icon.intrinsicWidth to icon.intrinsicHeight, bitmap.width to bitmap.height)
    }

    @Test
    fun pickVehicleByTappingItsMarker() {
        login()
        val map = overview()
        // The first single-vehicle marker; quads gives its one vehicle.
        val marker = map.markers.first { it.options.title == "cluster_item" }
        val vehicle = vehicle(quads(marker)[0])
        // Projects the marker's position to screen pixels and taps there.
        tap(map.projection.toScreenLocation(marker.position))
        AppRun.waitFor { sheet().takeIf { it.shown } }
        assertEquals(vehicle.getString("rn"), sheet().findViewById<TextView>(R.id.detailTitle).text.toString())
        // Once picked, the map shows only the chosen vehicle.
        AppRun.waitFor { shownIds().takeIf { it == setOf(vehicle.getString("monitoredObjectId")) } }
    }

    @Test
    fun filterTheMap() {
        login()
        val before = overview().markers.flatMap { quads(it) }.map { vehicle(it) }
        shadowOf(main).clickMenuItem(R.id.action_filter_sort)
        val dialog = ShadowDialog.getLatestDialog()
        // Clicks the root view of both the driving and the idling filter rows before confirming.
        listOf(R.id.checkBoxFilterDriving, R.id.checkBoxFilterIdling).forEach {
            dialog.findViewById<View>(it).findViewById<View>(R.id.root).performClick()
        }
        dialog.findViewById<View>(R.id.buttonConfirm).performClick()
        // The expected survivors are vehicles whose stateData.ignition is neither 1 nor 2; a
        // missing key gives 0 through optInt and a missing stateData gives null, so both count as
        // stopped.
        val stopped = before.filter { it.optJSONObject("stateData")?.optInt("ignition") != 1 && it.optJSONObject("stateData")?.optInt("ignition") != 2 }
            .map { it.getString("monitoredObjectId") }.toSet()
        // The filter must remove some vehicles but not all, or the final comparison would prove
        // nothing.
        assertTrue(stopped.isNotEmpty() && stopped != fleet)
        AppRun.waitFor { shownIds().takeIf { it == stopped } }
    }

    @Test
    fun mapLayerAndMarkerType() {
        login()
        overview()
        shadowOf(main).clickMenuItem(R.id.action_map_layer)
        val dialog = ShadowDialog.getLatestDialog()
        // Picking mapStyle2 must give a satellite map and a stored layer of 2; checkMarker1 must
        // give a stored marker type of 1.
        dialog.findViewById<View>(R.id.mapStyle2).performClick()
        dialog.findViewById<View>(R.id.checkMarker1).findViewById<View>(R.id.root).performClick()
        dialog.findViewById<View>(R.id.buttonConfirm).performClick()
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map().mapType)
        assertEquals(2, get<MapPreference>().mapLayer())
        assertEquals(1, get<MapPreference>().markerType())
        // Waits until every drawn quad, clusters included, carries markerType 1.
        AppRun.waitFor { map().markers.flatMap { quads(it) }.takeIf { q -> q.isNotEmpty() && q.all { it.getInt("markerType") == 1 } } }
    }

    @Test
    fun transportRouteAndPlaces() {
        login()
        openFromList("W-4711 TR")
        // The transport's route is drawn as a polyline before the camera fit is checked.
        AppRun.waitFor { map().polylines.takeIf { it.isNotEmpty() } }
        AppRun.waitFor { map().cameraPosition.takeIf { it.zoom != 9f } } // the route fitted in view
        settle()
        val places = sheet().findViewById<RecyclerView>(R.id.detailTransportRecyclerView)
        AppRun.waitFor { places.findViewHolderForAdapterPosition(1)?.itemView }.performClick() // Brno warehouse
        // Clicking the place centres the camera on it at zoom 9.
        awaitCamera(LatLng(49.1951, 16.6068), 9f)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.mapResizeButton).visibility)
    }

    @Test
    fun locateAlarmFromTheDetail() {
        login()
        openFromList("W-4711 TR")
        AppRun.waitFor { map().polylines.takeIf { it.isNotEmpty() } }
        AppRun.waitFor { map().cameraPosition.takeIf { it.zoom != 9f } } // the route fitted in view
        settle()
        // Finds the alarm row whose type reads as a corridor leave and clicks it, which centres
        // the camera on the alarm's position at zoom 9.
        AppRun.waitFor { row(sheet(), R.id.itemAlarmType, main.getString(R.string.alarm_type_corridor_leave)) }.performClick()
        awaitCamera(LatLng(48.74902, 16.50276), 9f)
    }

    @Test
    fun closeDetailBackToWhereItWasOpened() {
        login()
        openFromList("W-1205 EV")
        settle()
        // Closing a detail opened from the list returns to page 0 with the trucks title.
        main.onBackPressed()
        AppRun.waitFor { sheet().takeIf { !it.shown } }
        AppRun.waitFor { page().takeIf { it == 0 } }
        assertEquals(main.getString(R.string.title_screen_trucks), main.title.toString())

        val map = overview()
        val marker = map.markers.first { it.options.title == "cluster_item" }
        // Opens the second detail from a marker on the map.
        tap(map.projection.toScreenLocation(marker.position))
        AppRun.waitFor { sheet().takeIf { it.shown } }
        settle()
        main.onBackPressed()
        // Closing a detail opened from the map stays on page 1, with more than one vehicle drawn
        // again.
        AppRun.waitFor { shownIds().takeIf { !sheet().shown && it.size > 1 } }
        assertEquals(1, page())
    }

    @Test
    fun socketVehicleStateUpdatesListAndMap() {
        login()
        // Screen pixel (20, 20) turned into a map position that the socket update will move
        // vehicle 2004 to.
        val moved = overview().projection.fromScreenLocation(Point(20, 20)) // an empty corner of the view
        // A random address, so the list row found later can only come from this update.
        val address = "Fleetmap ${UUID.randomUUID()}"
        TestServer.emit("""{"type":"actual-vehicle-state","data":{"monitoredObjectId":"2004","address":"$address",""" +
            """"gpsData":{"lat":${moved.latitude},"lon":${moved.longitude}}}}""")
        try {
            // The map must show a marker at the new position that carries vehicle 2004.
            AppRun.waitFor { map().markers.firstOrNull { near(moved, it.position) && quads(it).any { q -> vehicle(q).getString("monitoredObjectId") == "2004" } } }
            tab(0)
            // Back on the list tab, a row must show the new address.
            AppRun.waitFor { lists(main.window.decorView).firstOrNull()?.let { AppRun.row(it, address) } }
        } finally {
            // Whether or not the waits pass, vehicle 2004 is sent back to the coordinates given
            // here with a null address.
            TestServer.emit("""{"type":"actual-vehicle-state","data":{"monitoredObjectId":"2004","address":null,"gpsData":{"lat":48.2068,"lon":16.07452}}}""")
        }
    }
}
