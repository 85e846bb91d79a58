// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.VisibleRegion (play-services-maps is not served).
package com.google.android.gms.maps.model

class VisibleRegion(@JvmField val latLngBounds: LatLngBounds)
