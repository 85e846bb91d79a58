// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.MarkerOptions (the real SDK needs Google Play services, which cannot run here).
package com.google.android.gms.maps.model

class MarkerOptions {
    /**
     * Unset, a marker reads as 0,0 here; the SDK's addMarker throws when no position is given.
     */
    internal var position: LatLng? = null
    internal var icon: BitmapDescriptor? = null
    internal var anchorU = 0.5f
    internal var anchorV = 1f
    internal var zIndex = 0f
    internal var rotation = 0f
    internal var flat = false
    internal var title: String? = null
    internal var snippet: String? = null

    fun position(latLng: LatLng) = apply { position = latLng }
    fun icon(iconDescriptor: BitmapDescriptor?) = apply { icon = iconDescriptor }
    fun anchor(u: Float, v: Float) = apply { anchorU = u; anchorV = v }
    fun zIndex(zIndex: Float) = apply { this.zIndex = zIndex }
    fun rotation(rotation: Float) = apply { this.rotation = rotation }
    fun flat(flat: Boolean) = apply { this.flat = flat }
    fun title(title: String?) = apply { this.title = title }
    fun snippet(snippet: String?) = apply { this.snippet = snippet }
}
