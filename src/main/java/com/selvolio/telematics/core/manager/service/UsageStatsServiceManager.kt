/*
 * Estimates the foreground app by querying daily usage stats for a recent window and picking the
 * package with the latest lastTimeUsed. Three system packages are skipped, and the method returns
 * null when no entry qualifies.
 */
package com.selvolio.telematics.core.manager.service

import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import java.util.TreeMap

class UsageStatsServiceManager(
    private val usageStatsManager: UsageStatsManager
) {

    companion object {
        private val IGNORE_PACKAGES = listOf("android", "com.android.ui", "com.android.systemui")
    }

    fun appForeground(): String? {
        val end = System.currentTimeMillis()
        // The window is 1,000,000 ms back from now, about 16.7 minutes.
        val begin = end - 1000000
        val usageEvents = usageStatsManager.queryUsageStats(
            UsageStatsManager.INTERVAL_DAILY,
            begin,
            end
        )
        if (!usageEvents.isNullOrEmpty()) {
            // Keying by lastTimeUsed keeps entries ordered, so lastKey is the most recent; two
            // packages with the same timestamp collide, and the later one in the list wins.
            val usageEventMap = TreeMap<Long, UsageStats>()
            for (event in usageEvents) {
                if (!IGNORE_PACKAGES.any { it == event.packageName }) {
                    usageEventMap[event.lastTimeUsed] = event
                }
            }
            if (usageEventMap.isNotEmpty()) {
                val topKey = usageEventMap.lastKey()
                val topApp = usageEventMap[topKey]
                return topApp?.packageName
            }
        }
        return null
    }
}
