// Stand-in for the Exponea SDK's CustomerIds and PropertiesList (analytics; not served).
package com.exponea.sdk.models

class CustomerIds {
    internal val ids = HashMap<String, String?>()

    fun withId(key: String, value: String?) = apply { ids[key] = value }
}

class PropertiesList(internal val properties: HashMap<String, Any>)
