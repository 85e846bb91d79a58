// Stand-in for the Exponea SDK's com.exponea.sdk.models.ExponeaConfiguration (analytics; not served).
package com.exponea.sdk.models

class ExponeaConfiguration {
    var baseURL: String = ""
    var authorization: String? = null
    var projectToken: String = ""
    var httpLoggingLevel: HttpLoggingLevel = HttpLoggingLevel.NONE

    enum class HttpLoggingLevel { NONE }
}
