// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.Marker (the real SDK needs Google Play services, which cannot run here).
package com.google.android.gms.maps.model

class Marker internal constructor(internal val options: MarkerOptions, private val onRemove: (Marker) -> Unit) {

    val position: LatLng get() = options.position ?: LatLng(0.0, 0.0)

    fun remove() = onRemove(this)
}
