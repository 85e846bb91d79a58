// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.VisibleRegion (the real SDK needs Google Play services, which cannot run here).
package com.google.android.gms.maps.model

class VisibleRegion(@JvmField val latLngBounds: LatLngBounds)
