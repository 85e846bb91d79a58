/*
 * Draws a vehicle's active transport on a map without touching the map itself: every marker,
 * polyline and place list is handed to a callback set by the host, and only objects the callbacks
 * return are kept. show clears the old drawing, then loads transport places, geo alarms and driven
 * trips on the Default dispatcher. It switches to Main for each callback and zoom. Created objects
 * are kept in lists for clear and added to bounds, which zoom reports through the zoom callback.
 * Listeners must be set before show, or nothing is drawn or zoomed.
 */
package com.selvolio.telematics.lib.triptransport

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.selvolio.telematics.R
import com.selvolio.telematics.core.data.app.alarm.repo.AlarmRepoBase
import com.selvolio.telematics.core.data.app.transport.model.TransportPlace
import com.selvolio.telematics.core.data.app.transport.repo.TransportRepoBase
import com.selvolio.telematics.core.data.app.trip.Trip
import com.selvolio.telematics.core.data.app.trip.repo.TripRepoBase
import com.selvolio.telematics.core.util.ext.currentUtc
import com.selvolio.telematics.core.util.ext.dpiToPx
import com.selvolio.telematics.core.util.ext.isGeoType
import com.selvolio.telematics.core.util.ext.location
import com.selvolio.telematics.core.util.ext.position
import com.selvolio.telematics.data.model.vehicle.VehicleItem
import com.selvolio.telematics.util.BitmapDescriptorUtil
import com.selvolio.telematics.util.extensions.activeTransport
import com.selvolio.telematics.util.extensions.hasTransport
import com.selvolio.telematics.util.extensions.id
import com.selvolio.telematics.util.extensions.isComplete
import com.selvolio.telematics.util.extensions.latLngPosition
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.PolyUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TripTransportMapManager(
    private val context      : Context,
    private val transportRepo: TransportRepoBase,
    private val tripRepo      : TripRepoBase,
    private val alarmRepo    : AlarmRepoBase
): TripTransportMapBase {

    /**
     * Only objects the callbacks actually returned are kept here, so clear can remove them from
     * the map later.
     */
    private val markers   : ArrayList<Marker>     = arrayListOf()
    private val polyLines : ArrayList<Polyline>   = arrayListOf()

    /**
     * Callbacks stay null until the matching set method runs; the publish methods then skip work
     * silently.
     */
    private var marker    : (( MarkerOptions)   -> Marker?)?  = null
    private var polyLine  : ((PolylineOptions?)  -> Polyline?)? = null
    private var places    : ((List<TransportPlace>)  -> Unit)? = null
    private var rezoom    : ((LatLngBounds?, Boolean) -> Unit)? = null
    /**
     * Written by show on a background dispatcher and read by shouldUpdate from other threads, so
     * volatile makes the new value visible.
     */
    @Volatile internal var lastTransportId  : String?         = null
    internal val bounds   : TripTransportBounds  = TripTransportBounds()

    /**
     * True after clear or before any show, or when the active transport id changed. Example:
     * lastTransportId "A" and a vehicle with no active transport gives null != "A", so true.
     */
    override fun shouldUpdate ( vehicle: VehicleItem? ) : Boolean {
        return lastTransportId == null || vehicle?.vehicle?.activeTransport()?.id != lastTransportId
    }

    override suspend fun show ( vehicle: VehicleItem? ) {
        // Runs on the caller's thread before switching dispatchers, so old objects are gone before
        // new ones are published.
        clear()
        withContext ( Dispatchers.Default ) {
            vehicle ?: return@withContext
            // The vehicle's own position is always in bounds, even when it has no transport.
            bounds.add ( vehicle.vehicle.latLngPosition() )
            if ( vehicle.vehicle.hasTransport() ) {
                // Set before loading, so a transport that fails to load still counts as shown for
                // shouldUpdate.
                val activeTrip =  vehicle.vehicle.activeTransport () ; lastTransportId = activeTrip?.id
                val transport = transportRepo.getTransport ( activeTrip?.id )
                val transportPlaces = transport?.places
                if (transportPlaces != null) {
                    publishPlaces ( transportPlaces )
                    for ( index in transportPlaces.indices ) {
                        val tp = transportPlaces[index]
                        // Position decides first: with one place, index 0 gets the start icon. The
                        // done icon is used only for middle places. Example with 4 places: start,
                        // then done or via for indices 1 and 2, then end.
                        val point = when {
                            index == 0                       -> point ( R.drawable.ic_marker_start, tp.center?.position )
                            index == transportPlaces.size-1  -> point ( R.drawable.ic_marker_end,   tp.center?.position )
                            tp.isComplete ()                -> point ( R.drawable.ic_transport_place_done_map, tp.center?.position, 24 )
                            else                            -> point ( R.drawable.ic_marker_via,   tp.center?.position )
                        }
                        publishMarkerOpt ( point )
                        // A place with no route still calls the polyline callback, with null
                        // options.
                        publishPolylineOpt ( transportPolyline ( tp.route ) )
                    }
                    // Zooming here fits the view to the places before the slower alarm and trip
                    // loads finish.
                    withContext ( Dispatchers.Main ) { zoom() }
                }
                // Only alarms since the active transport's firstRta that pass isGeoType are drawn.
                val alarms  = alarmRepo.getAlarms ( vehicle.vehicle.monitoredObjectId, vehicle.vehicle.activeTransport()?.firstRta )
                    .filter { item -> item.isGeoType() }
                alarms.forEach { item ->
                    val point  = if ( item.acknowledged ) {
                        // Acknowledged alarms are orange, the rest red; both use 34 dp and z 0.22,
                        // so they sit above place markers at 0.2.
                        point( R.drawable.ic_marker_alarm_orange, item.lastGpsPointStart.location(), 34, elevation = 0.22f)
                    }else{
                        point( R.drawable.ic_marker_alarm_red,    item.lastGpsPointStart.location(), 34, elevation = 0.22f)
                    }
                    publishMarkerOpt( point )
                }
                if ( alarms.isNotEmpty() ) {
                    withContext ( Dispatchers.Main ) { zoom() }
                }

                val trips  = try {
                    // A missing vehicle id leaves the whole block here, skipping the trip line and
                    // the last zoom. A failed load becomes null.
                    tripRepo.getTrips ( vehicle.vehicle.id() ?: return@withContext, activeTrip?.firstRta, currentUtc() )
                } catch ( e: Exception ) { null }
                // Returning here, also when loading the trips failed, skips the final zoom,
                // leaving the view fitted to places and alarms.
                if ( trips.isNullOrEmpty() ) return@withContext
                // All trips are merged into one polyline.
                tripPolyline(trips)?.let { options -> publishPolylineOpt( options ) }
                withContext ( Dispatchers.Main ) { zoom() }
            }
        }
    }

    override fun setOnMarkerListener ( listener: (MarkerOptions) -> Marker? ) {
        marker = listener
    }

    override fun setOnPolylineListener ( listener: (PolylineOptions?) -> Polyline? ) {
        polyLine = listener
    }

    override fun setOnTransportPlacesListener(listener: (List<TransportPlace>) -> Unit) {
        places = listener
    }

    override fun setOnZoomListener ( listener: (LatLngBounds?, Boolean) -> Unit ) {
        rezoom = listener
    }

    /**
     * Does nothing when bounds is empty, for example right after clear. The flag tells the
     * listener whether bounds.size() exceeds one.
     */
    override fun zoom() {
        if ( bounds.isNotEmpty () ) {
            rezoom ?.invoke ( bounds.center(), bounds.size() > 1 )
        }
    }

    /**
     * Objects are removed from the map before their references are dropped. Resetting the id makes
     * shouldUpdate true again.
     */
    override fun clear() {
        markers   .forEach { it?.remove() }
        polyLines .forEach { it?.remove() }
        markers    .clear()
        polyLines  .clear()
        bounds     .clear()
        lastTransportId = null
    }

    /**
     * If the callback returns null, the marker is neither tracked nor added to bounds.
     */
    internal suspend fun publishMarkerOpt ( marker: MarkerOptions ) {
        withContext ( Dispatchers.Main ) {
            this@TripTransportMapManager.marker ?.invoke ( marker ) ?.run {
                markers .add  ( this )
                bounds  .add  ( this )
            }
        }
    }

    internal suspend fun publishPolylineOpt ( polyline: PolylineOptions? ) {
        withContext ( Dispatchers.Main ) {
            this@TripTransportMapManager.polyLine ?.invoke ( polyline ) ?.run {
                polyLines .add ( this )
                bounds    .add ( this )
            }
        }
    }

    internal suspend fun publishPlaces ( places: List<TransportPlace> ) {
        withContext ( Dispatchers.Main ) {
            this@TripTransportMapManager.places   ?.invoke ( places )
        }
    }

    /**
     * Icons are centered on the point. A null position leaves the MarkerOptions position unset.
     */
    private fun point (
        @DrawableRes image : Int,
        position  : LatLng?,
        dpi       : Int = 14,
        elevation : Float = 0.2f
    ) : MarkerOptions {
        return MarkerOptions().apply {
            icon      ( BitmapDescriptorFactory.fromBitmap ( BitmapDescriptorUtil.fromVectorDrawable ( context, image, iconSize = dpi ) ) )
            position ?.let { position(it) }
            anchor    ( 0.5f, 0.5f )
            zIndex    ( elevation )
        }
    }

    /**
     * The route is an encoded polyline string decoded by PolyUtil. z 0.1 draws it below the trip
     * line (0.15) and the markers.
     */
    private fun transportPolyline ( route: String? ) : PolylineOptions? {
        if ( route.isNullOrEmpty() ) return null
        return PolylineOptions().apply {
            width  ( 6.dpiToPx ().toFloat() )
            zIndex ( 0.1f )
            color  ( ContextCompat.getColor ( context, R.color.colorAccent ) )
            PolyUtil.decode ( route ).forEach { add ( it ) }
        }
    }

    /**
     * Trips without a metadata polyline add nothing. The decoded points of all trips go into one
     * line, so the end of one trip joins the start of the next.
     */
    private fun tripPolyline ( trips: List<Trip>? ) : PolylineOptions? {
        if ( trips.isNullOrEmpty() ) return null
        return PolylineOptions().apply {
            width  ( 4.dpiToPx ().toFloat() )
            zIndex ( 0.15f )
            color  ( ContextCompat.getColor ( context, R.color.yellow ) )
            trips.forEach {
                it.metadata?.polyline?.run {
                    PolyUtil.decode ( this ).forEach { item -> add ( item ) }
                }
            }
        }
    }
}
