/*
 * Returns only the storage volumes the system marks removable, leaving out built-in storage.
 */
package com.selvolio.telematics.core.manager.service

import android.os.storage.StorageManager
import android.os.storage.StorageVolume

class UsbMassServiceManager(
    private val storageManager: StorageManager
) {

    fun volumes(): List<StorageVolume> {
        return storageManager.storageVolumes.filter { it.isRemovable }
    }
}
