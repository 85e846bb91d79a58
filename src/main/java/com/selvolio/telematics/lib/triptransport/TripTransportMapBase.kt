/*
 * Declares a map view for a vehicle trip: clearing, a suspending show for a vehicle, shouldUpdate
 * and zoom. The callback setters let the implementation ask its host to add markers and polylines,
 * zoom to bounds and receive transport places.
 */
package com.selvolio.telematics.lib.triptransport

import com.selvolio.telematics.core.data.app.transport.model.TransportPlace
import com.selvolio.telematics.data.model.vehicle.VehicleItem
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

interface TripTransportMapBase {

    fun clear()
    suspend fun show(vehicle: VehicleItem?)
    fun shouldUpdate(vehicle: VehicleItem?): Boolean
    fun zoom()

    /**
     * Marker and polyline listeners return the created map object, or null, so the implementation
     * can keep a handle to what the host drew.
     */
    fun setOnMarkerListener(listener: (MarkerOptions) -> Marker?)
    fun setOnPolylineListener(listener: (PolylineOptions?) -> Polyline?)
    fun setOnZoomListener(listener: (LatLngBounds?, Boolean) -> Unit)
    fun setOnTransportPlacesListener(listener: (List<TransportPlace>) -> Unit)

}
