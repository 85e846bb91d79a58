// Stand-in for the Google Maps SDK's CameraUpdate and CameraUpdateFactory (the real SDK needs Google Play services, which cannot run here).
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/** The camera it leads to, worked out against the map when it is applied. */
class CameraUpdate internal constructor(internal val camera: (GoogleMap) -> CameraPosition)

object CameraUpdateFactory {

    @JvmStatic
    fun newLatLng(latLng: LatLng) = CameraUpdate { CameraPosition(latLng, it.cameraPosition.zoom) }

    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate { CameraPosition(latLng, zoom) }

    @JvmStatic
    fun newCameraPosition(cameraPosition: CameraPosition) = CameraUpdate { cameraPosition }

    /** Fits the bounds inside the map less its padding and this padding (px); throws while the map has no size. */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate { it.fit(bounds, padding) }
}
