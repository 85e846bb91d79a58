/*
 * Converts a transport Center's coordinate list into a LatLng, using (0, 0) when the list is null
 * or empty.
 */
package com.selvolio.telematics.core.util.ext

import com.selvolio.telematics.core.data.app.transport.model.Center
import com.google.android.gms.maps.model.LatLng

// Coordinates are stored as [longitude, latitude].
fun Center?.getPosition(): LatLng = if(this?.coordinates.isNullOrEmpty()){
    LatLng(0.0, 0.0)
}else{
    LatLng(this?.coordinates?.get(1)!!, this!!.coordinates!![0])
}

@get:JvmName("positionOf")
val Center?.position: LatLng get() = getPosition()
