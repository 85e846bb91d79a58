/*
 * Holds an act and a prev score side by side; either one may be null.
 */
package com.selvolio.telematics.core.data.app.driverbehaviour.model

data class DriverBehaviourCompare(
    val act: DriverBehaviourScore?,
    val prev: DriverBehaviourScore?
)
