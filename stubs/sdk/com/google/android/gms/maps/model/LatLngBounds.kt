// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.LatLngBounds (the real SDK needs Google Play services, which cannot run here).
package com.google.android.gms.maps.model

class LatLngBounds(@JvmField val southwest: LatLng, @JvmField val northeast: LatLng) {

    init {
        // NaN fails this check too, as in the SDK.
        require(southwest.latitude <= northeast.latitude) {
            "southern latitude exceeds northern latitude (${southwest.latitude} > ${northeast.latitude})"
        }
    }

    /** The midpoint; a box crossing the 180th meridian (west > east) is measured eastward. */
    val center: LatLng
        get() {
            val east = if (southwest.longitude <= northeast.longitude) northeast.longitude else northeast.longitude + 360.0
            return LatLng((southwest.latitude + northeast.latitude) / 2.0, (southwest.longitude + east) / 2.0)
        }

    override fun equals(other: Any?) = other is LatLngBounds && southwest == other.southwest && northeast == other.northeast

    override fun hashCode() = 31 * southwest.hashCode() + northeast.hashCode()

    override fun toString() = "LatLngBounds{southwest=$southwest, northeast=$northeast}"

    class Builder {
        private var south = Double.POSITIVE_INFINITY
        private var north = Double.NEGATIVE_INFINITY
        private var west = Double.NaN
        private var east = Double.NaN

        fun include(point: LatLng): Builder {
            south = Math.min(south, point.latitude)
            north = Math.max(north, point.latitude)
            if (west.isNaN() || point.longitude < west) west = point.longitude
            if (east.isNaN() || point.longitude > east) east = point.longitude
            return this
        }

        /** Throws IllegalStateException when nothing was included. */
        fun build(): LatLngBounds {
            check(!west.isNaN()) { "no included points" }
            return LatLngBounds(LatLng(south, west), LatLng(north, east))
        }
    }
}
