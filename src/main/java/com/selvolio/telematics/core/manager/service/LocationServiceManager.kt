package com.selvolio.telematics.core.manager.service

import android.location.LocationManager

/**
 * Holder of the system LocationManager, bound like the other service managers; nothing reads it yet.
 */
class LocationServiceManager(
    private val locationManager: LocationManager
)
