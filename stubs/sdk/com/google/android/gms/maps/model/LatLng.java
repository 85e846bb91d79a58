// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.LatLng (the real SDK needs Google Play services, which cannot run here).
// Java, with public final fields: android-maps-utils links against them, and kotlinc lets that library's
// signatures see a Java source class but not a Kotlin one.
package com.google.android.gms.maps.model;

public final class LatLng {

    /** Clamped to [-90, 90]. */
    public final double latitude;
    /** Wrapped into [-180, 180). */
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        this.longitude = -180.0 <= longitude && longitude < 180.0 ? longitude : ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LatLng
                && Double.doubleToLongBits(latitude) == Double.doubleToLongBits(((LatLng) other).latitude)
                && Double.doubleToLongBits(longitude) == Double.doubleToLongBits(((LatLng) other).longitude);
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
