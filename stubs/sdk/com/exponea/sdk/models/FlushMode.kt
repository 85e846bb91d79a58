// Stand-in for the Exponea SDK's com.exponea.sdk.models.FlushMode (analytics; not served).
package com.exponea.sdk.models

enum class FlushMode { IMMEDIATE }
