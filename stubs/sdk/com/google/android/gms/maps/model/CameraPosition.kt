// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.CameraPosition (the real SDK needs Google Play services, which cannot run here).
package com.google.android.gms.maps.model

data class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float)
