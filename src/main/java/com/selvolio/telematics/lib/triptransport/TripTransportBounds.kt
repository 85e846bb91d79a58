/*
 * Collects points from LatLngs, markers and polylines into a LatLngBounds.Builder while counting
 * them. A caller can check isNotEmpty before asking center for the bounds that enclose everything
 * added since the last clear.
 */
package com.selvolio.telematics.lib.triptransport

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline

class TripTransportBounds {

    private var latLntBoundsBuilder = LatLngBounds.Builder()
    private var count = 0

    fun add(latLng: LatLng?) {
        latLng?.let {
            latLntBoundsBuilder.include(it)
            count += 1
        }
    }

    fun add(marker: Marker?) {
        marker?.let {
            latLntBoundsBuilder.include(it.position)
            count += 1
        }
    }

    fun add(polyLine: Polyline?) {
        polyLine?.let { pl ->
            pl.points.forEach { latLntBoundsBuilder.include(it) }
            // Counts every polyline point, so size reports points included, not objects added; an
            // empty polyline adds zero.
            count += pl.points.size
        }
    }

    /**
     * Returns null instead of throwing when build fails, for example when nothing has been
     * included yet.
     */
    fun center(): LatLngBounds? {
        var result: LatLngBounds? = null
        try {
            result = latLntBoundsBuilder.build()
        } catch (e: Exception) {}
        return result
    }

    fun isNotEmpty() = count > 0

    fun size() = count

    fun clear() {
        // Replaces the builder so earlier points are dropped together with the count.
        latLntBoundsBuilder = LatLngBounds.Builder()
        count = 0
    }

}
