// Stand-in for the Google Maps SDK's BitmapDescriptor and BitmapDescriptorFactory (play-services-maps is not served).
package com.google.android.gms.maps.model

import android.graphics.Bitmap

class BitmapDescriptor internal constructor(internal val bitmap: Bitmap)

object BitmapDescriptorFactory {

    @JvmStatic
    fun fromBitmap(image: Bitmap) = BitmapDescriptor(image)
}
