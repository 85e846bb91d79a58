/*
 * Mutable vehicle list filter and sort settings. By default all three movement states pass, both
 * "only with" filters are off, and sorting is ascending.
 */
package com.selvolio.telematics.data.model

data class VehicleFilterSort(
        var filterStateStopped: Boolean = true,
        var filterStateIdling: Boolean = true,
        var filterStateDriving: Boolean = true,
        var filterOnlyWithAlarm: Boolean = false,
        var filterOnlyWithTransport: Boolean = false,
        var sortBy: Int = 0,
        var sortDesc: Boolean = false,
        var scrollToTop: Boolean = true,
)
