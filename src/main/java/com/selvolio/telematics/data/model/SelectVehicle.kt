/*
 * Holds a picked vehicle and the main screen it came from; both are nullable.
 */
package com.selvolio.telematics.data.model

import com.selvolio.telematics.data.model.vehicle.VehicleItem
import com.selvolio.telematics.ui.screen.main.MainViewModel

data class SelectVehicle(
    var vehicle: VehicleItem?,
    var fromScreen: MainViewModel.Screen?
)
