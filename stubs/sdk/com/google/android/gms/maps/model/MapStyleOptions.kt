// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.MapStyleOptions (the real SDK needs Google Play services, which cannot run here).
package com.google.android.gms.maps.model

import android.content.Context

class MapStyleOptions(internal val json: String) {

    companion object {
        /** Reads the style JSON from a raw resource; a missing resource throws Resources.NotFoundException. */
        @JvmStatic
        fun loadRawResourceStyle(context: Context, resourceId: Int) =
            MapStyleOptions(context.resources.openRawResource(resourceId).bufferedReader().use { it.readText() })
    }
}
