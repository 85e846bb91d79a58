// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.Polyline (the real SDK needs Google Play services, which cannot run here).
package com.google.android.gms.maps.model

class Polyline internal constructor(internal val options: PolylineOptions, private val onRemove: (Polyline) -> Unit) {

    val points: List<LatLng> get() = ArrayList(options.points)

    fun remove() = onRemove(this)
}
