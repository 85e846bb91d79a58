/*
 * Declares the one callback the vehicle screen provides: opening the filter dialog.
 */
package com.selvolio.telematics.ui.screen.vehicles

interface VehicleView {

    fun showFilterDialog()
}
