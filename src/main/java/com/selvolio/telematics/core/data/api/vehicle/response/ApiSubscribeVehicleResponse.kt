/*
 * Holds the vehicle subscription reply: Gson maps the vehiclesSubscribe key onto list, which is
 * null when the key is absent.
 */
package com.selvolio.telematics.core.data.api.vehicle.response

import com.selvolio.telematics.core.data.api.vehicle.ApiVehicle
import com.google.gson.annotations.SerializedName

data class ApiSubscribeVehicleResponse(@SerializedName("vehiclesSubscribe")
                                        val list: List<ApiVehicle>?)
