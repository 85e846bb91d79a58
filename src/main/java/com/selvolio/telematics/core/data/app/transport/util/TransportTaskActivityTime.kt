/*
 * Selects which activity timestamps of a task apply: start, end or both.
 */
package com.selvolio.telematics.core.data.app.transport.util

enum class TransportTaskActivityTime {
    START,
    END,
    BOTH
}
