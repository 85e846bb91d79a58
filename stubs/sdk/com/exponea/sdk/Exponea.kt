// Stand-in for the Exponea SDK's com.exponea.sdk.Exponea (analytics; not served, and its tracking API cannot be
// reached here). It keeps the configuration and logs what would be sent.
package com.exponea.sdk

import android.content.Context
import android.util.Log
import com.exponea.sdk.models.CustomerIds
import com.exponea.sdk.models.ExponeaConfiguration
import com.exponea.sdk.models.FlushMode
import com.exponea.sdk.models.PropertiesList

object Exponea {

    private const val TAG = "Exponea"

    private var configuration: ExponeaConfiguration? = null

    var flushMode: FlushMode = FlushMode.IMMEDIATE

    fun init(context: Context, configuration: ExponeaConfiguration) {
        this.configuration = configuration
    }

    fun identifyCustomer(customerIds: CustomerIds, properties: PropertiesList) {
        if (configuration != null) Log.d(TAG, "identifyCustomer ${customerIds.ids} ${properties.properties}")
    }

    fun trackEvent(properties: PropertiesList, timestamp: Double? = null, eventType: String?) {
        if (configuration != null) Log.d(TAG, "trackEvent $eventType ${properties.properties} at ${timestamp ?: System.currentTimeMillis() / 1000.0}")
    }
}
