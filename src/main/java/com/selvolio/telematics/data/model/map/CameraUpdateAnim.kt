/*
 * Pairs an optional map camera update with an animate flag and an optional speed.
 */
package com.selvolio.telematics.data.model.map

import com.google.android.gms.maps.CameraUpdate

data class CameraUpdateAnim(
    val cameraUpdate: CameraUpdate?,
    val anim: Boolean = true,
    val speed: Int? = null
)
