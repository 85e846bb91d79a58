package com.selvolio.telematics

import com.selvolio.telematics.core.koin.KoinApplication
import com.selvolio.telematics.di.dispatcherModule
import org.koin.core.context.stopKoin

/**
 * The program's start. Its settings live in res/values/settings.xml; resources exist only once the
 * context is attached, so they are read when onCreate needs them, not passed to the constructor.
 */
class DispatcherApplication : KoinApplication(null, "", "", true) {
    override val pushyMeAppId: String? get() = getString(R.string.settings_pushy_me_app_id)
    override val baseUrl: String get() = getString(R.string.settings_base_url)
    override val keycloakUrl: String get() = getString(R.string.settings_sso_url)
    override val sslVerification: Boolean get() = resources.getBoolean(R.bool.settings_ssl_verification)
    override val dnsName: String? get() = getString(R.string.settings_dns_name).ifEmpty { null }
    override val disableLogs: Boolean get() = resources.getBoolean(R.bool.settings_disable_logs)

    override fun onCreate() {
        // Koin's context is global: a second start in the same process (e.g. a test sandbox) replaces it.
        stopKoin()
        super.onCreate()
    }

    override fun nextModules() = listOf(dispatcherModule(resources.getInteger(R.integer.settings_fetch_limit)))
}
