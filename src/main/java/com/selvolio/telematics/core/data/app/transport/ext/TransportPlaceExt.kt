/*
 * Derives a transport place's progress from its driver resolution time and its tasks' start and
 * end times; null or blank times count as unset, and a null receiver yields false or null.
 */
package com.selvolio.telematics.core.data.app.transport.ext

import com.selvolio.telematics.core.data.app.transport.model.TransportPlaceTask
import com.selvolio.telematics.core.data.app.transport.model.TransportPlaceWithTask

fun TransportPlaceWithTask?.isDone(): Boolean {
    return if (this != null) {
        !this.transportPlace.resolvedByDriverAt.isNullOrBlank() && this.tasks.areDone()
    } else {
        false
    }
}

fun TransportPlaceWithTask?.isInProgress(): Boolean {
    return if (this != null) {
        this.tasks.areInProgress()
    } else {
        false
    }
}

fun TransportPlaceWithTask?.inProgressTask(): TransportPlaceTask? {
    return if (this != null) {
        this.tasks?.firstOrNull { it.activityStartTime.isNullOrBlank().not() && it.activityEndTime.isNullOrBlank() }
    } else {
        null
    }
}

/**
 * True only while the place is not yet resolved but every task has ended, so canDone and isDone
 * are never both true.
 */
fun TransportPlaceWithTask?.canDone(): Boolean {
    return if (this != null) {
        if (this.transportPlace.resolvedByDriverAt.isNullOrBlank()) {
            this.tasks.areDone()
        } else {
            false
        }
    } else {
        false
    }
}

/**
 * A null or empty list counts as done, so a place with zero tasks can be marked done at once.
 */
fun List<TransportPlaceTask>?.areDone(): Boolean {
    return if (this.isNullOrEmpty()) {
        return true
    } else {
        this.all { it.activityEndTime.isNullOrBlank().not()}
    }
}

fun List<TransportPlaceTask>?.areInProgress(): Boolean {
    return if (this.isNullOrEmpty()) {
        return false
    } else {
        this.any { it.activityStartTime.isNullOrBlank().not() && it.activityEndTime.isNullOrBlank() }
    }
}
