// Stand-in for the Google Maps SDK's com.google.android.gms.maps.OnMapReadyCallback (the real SDK needs Google Play services, which cannot run here).
package com.google.android.gms.maps

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
