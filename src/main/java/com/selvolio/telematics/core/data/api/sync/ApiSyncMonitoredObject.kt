/*
 * Monitored-object entry from sync replies, pairing a numeric id with registration_number, held as
 * rn.
 */
package com.selvolio.telematics.core.data.api.sync

import com.google.gson.annotations.SerializedName

data class ApiSyncMonitoredObject(
        @SerializedName("id") val id:Long,
        @SerializedName("registration_number") val rn:String){
}
