/*
 * Joins name and surname with a space, so a null user yields "null null".
 */
package com.selvolio.telematics.core.util.ext

import com.selvolio.telematics.core.data.app.sync.model.SyncUser

fun SyncUser?.capitalizedFullName(): String {
    return "${this?.name} ${this?.surName}"
}
