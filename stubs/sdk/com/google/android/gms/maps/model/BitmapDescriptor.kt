// Stand-in for the Google Maps SDK's BitmapDescriptor and BitmapDescriptorFactory (the real SDK needs Google Play services, which cannot run here).
package com.google.android.gms.maps.model

import android.graphics.Bitmap

class BitmapDescriptor internal constructor(internal val bitmap: Bitmap)

object BitmapDescriptorFactory {

    @JvmStatic
    fun fromBitmap(image: Bitmap) = BitmapDescriptor(image)
}
