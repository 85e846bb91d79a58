// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.CameraPosition (play-services-maps is not served).
package com.google.android.gms.maps.model

data class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float)
