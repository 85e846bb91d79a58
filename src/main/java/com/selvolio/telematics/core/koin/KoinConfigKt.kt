/*
 * Builds the Koin dependency graph for the app: one module factory, generalModule, registers
 * Android system services, wrappers around them, two HTTP clients, Retrofit API interfaces, socket
 * and push components, and SharedPreferences-backed stores, all as singletons created on first
 * resolution. Network interfaces pick one of two OkHttpClient instances and one of two converter
 * factories by qualifier, then go through createWebService, which binds them to a base URL.
 * Preferences come from createSharedPreferences or, for auth data, createEncryptSharedPreferences.
 * Most definitions call get<Context>(), so a Context must be registered in the same Koin
 * application before anything here is resolved.
 */
package com.selvolio.telematics.core.koin

import android.app.DownloadManager
import android.app.NotificationManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Vibrator
import android.os.storage.StorageManager
import android.util.Log
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import androidx.work.WorkManager
import com.selvolio.telematics.core.auth.interceptor.AuthorizationInterceptor
import com.selvolio.telematics.core.auth.preference.AuthPreference
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.auth.service.AuthApiService
import com.selvolio.telematics.core.auth.service.AuthApiService2
import com.selvolio.telematics.core.data.api.alarm.service.ApiAlarmService
import com.selvolio.telematics.core.data.api.driverbehaviour.service.ApiDriverBehaviourService
import com.selvolio.telematics.core.data.api.driverbehaviourlight.service.ApiDriverBehaviourLightService
import com.selvolio.telematics.core.data.api.messenger.service.ApiMessengerService
import com.selvolio.telematics.core.data.api.monitoredobject.service.ApiMonitorObjectService
import com.selvolio.telematics.core.data.api.registration.service.ApiDeviceRegistrationService
import com.selvolio.telematics.core.data.api.sync.service.ApiSyncService
import com.selvolio.telematics.core.data.api.transport.service.ApiTransportService2
import com.selvolio.telematics.core.data.api.trip.service.ApiTripService2
import com.selvolio.telematics.core.data.api.user.service.ApiUserService
import com.selvolio.telematics.core.data.api.vehicle.service.ApiVehicleService
import com.selvolio.telematics.core.data.app.transport.preference.TransportPreference
import com.selvolio.telematics.core.manager.AudioRecordManager
import com.selvolio.telematics.core.manager.BatteryManager
import com.selvolio.telematics.core.manager.BluetoothManager
import com.selvolio.telematics.core.manager.MediaPlayerManager
import com.selvolio.telematics.core.manager.service.ConnectivityServiceManager
import com.selvolio.telematics.core.manager.service.DownloadServiceManager
import com.selvolio.telematics.core.manager.service.InputMethodServiceManager
import com.selvolio.telematics.core.manager.service.LocationServiceManager
import com.selvolio.telematics.core.manager.service.UsageStatsServiceManager
import com.selvolio.telematics.core.manager.service.UsbMassServiceManager
import com.selvolio.telematics.core.manager.service.VibratorServiceManager
import com.selvolio.telematics.core.manager.service.WifiServiceManager
import com.selvolio.telematics.core.mock.MockInterceptor
import com.selvolio.telematics.core.multilanguage.ContextWraper
import com.selvolio.telematics.core.notification.preference.NotificationChannelManager
import com.selvolio.telematics.core.notification.pushyme.api.PushyMeApiService
import com.selvolio.telematics.core.notification.pushyme.manager.PushyMeManagerBase
import com.selvolio.telematics.core.notification.pushyme.preference.PushyMePreference
import com.selvolio.telematics.core.notification.repo.NotificationRepoBase
import com.selvolio.telematics.core.notification.sio.Sio
import com.selvolio.telematics.core.notification.sio.SioManager
import com.selvolio.telematics.core.notification.transport.TransportNotificationManager
import com.selvolio.telematics.core.storage.DeviceInfoPreference
import com.selvolio.telematics.core.util.ext.cert
import com.selvolio.telematics.core.util.ext.customDns
import com.selvolio.telematics.core.util.ext.ignoreSSLVerification
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

private const val PREFERENCE_LANGUAGE = "language"
/**
 * File names for the preference stores; renaming one makes the store open a different file, so
 * values saved under the old name are no longer read.
 */
private const val PREFERENCE_AUTH = "auth_0"
private const val PREFERENCE_DEVICE_INFO = "device-info"
private const val PREFERENCE_PUSHYME = "pushyme"
private const val PREFERENCE_TRANSPORT = "transport-preference"
/**
 * Koin qualifiers: several Converter.Factory and OkHttpClient singletons share a type, so each
 * lookup must pass named(...) with one of these strings to reach the right one, and a misspelt
 * name fails only when the definition is first resolved.
 */
private const val RETROFIT_CONVERTER_GSON = "r_converter_gson"
private const val RETROFIT_CONVERTER_GQL = "r_converter_gql"
private const val OKHTTPCLIENT = "okhttpclient"
private const val OKHTTPCLIENT_W_AUTH = "okhttpclient_auth"
private const val PREFERENCE_CHANNEL_MANAGER = "channel-manager"

/**
 * Returns null instead of throwing when WorkManager.getInstance fails, for example when
 * WorkManager has not been initialized in this process, so anyone resolving WorkManager? must
 * handle null.
 */
fun workManager(context: Context): WorkManager? {
    return try {
        WorkManager.getInstance(context)
    } catch (ex: java.lang.Exception) {
        null
    }
}


/**
 * On API 24 and above reads the first entry of the configuration's locale list, below that the
 * single deprecated locale field; a null context yields null through the safe calls.
 */
fun systemLocale(context: Context?): Locale? {
    return if (Build.VERSION.SDK_INT >= 24)
        context?.resources?.configuration?.locales?.get(0)
    else
        @Suppress("DEPRECATION")
        context?.resources?.configuration?.locale
}


/**
 * The lambdas below capture these arguments, so a different URL, SSL or log setting takes a newly
 * built module; sso is used only by AuthApiService, and baseUrl by every other API interface and
 * by Sio.
 */
fun generalModule(
    baseUrl: String,
    sso: String,
    pushyMeAppId: String?,
    sslVerification: Boolean,
    dnsName: String? = null,
    disableLogs: Boolean = false
) = module {

    // Each system service is looked up on the Koin Context; if getSystemService returns null on a
    // device lacking that service, the cast throws when the singleton is first resolved.
    single<NotificationManager> { get<Context>().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }

    single<ConnectivityManager> { get<Context>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }

    single<InputMethodManager> { get<Context>().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager }

    single<LayoutInflater> { get<Context>().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater }

    single<UsageStatsManager> { get<Context>().getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager }

    single<LocationManager> { get<Context>().getSystemService(Context.LOCATION_SERVICE) as LocationManager }

    single<DownloadManager> { get<Context>().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager }

    single<StorageManager> { get<Context>().getSystemService(Context.STORAGE_SERVICE) as StorageManager }

    single<WindowManager> { get<Context>().getSystemService(Context.WINDOW_SERVICE) as WindowManager }

    single<Vibrator> { get<Context>().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator }

    // Uses applicationContext because a WifiManager obtained from an Activity context can keep
    // that Activity alive on older Android versions.
    single<WifiManager> { get<Context>().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager }

    single(definition = WifiServiceManagerFactory)

    // Each get() here is resolved by the constructor parameter's declared type, so every wrapper
    // receives whichever registered singleton matches that type.
    single<ConnectivityServiceManager> { ConnectivityServiceManager(get()) }

    single<InputMethodServiceManager> { InputMethodServiceManager(get()) }

    single<UsageStatsServiceManager> { UsageStatsServiceManager(get()) }

    single<DownloadServiceManager> { DownloadServiceManager(get()) }

    single<VibratorServiceManager> { VibratorServiceManager(get()) }

    single<LocationServiceManager> { LocationServiceManager(get()) }

    single<UsbMassServiceManager> { UsbMassServiceManager(get()) }

    single<MediaPlayerManager> { MediaPlayerManager(get()) }

    single<BluetoothManager> { BluetoothManager(get()) }

    single<BatteryManager> { BatteryManager(get()) }

    single<AuthorizationInterceptor> { AuthorizationInterceptor(get()) }

    single(definition = MockInterceptorDefinition)

    // JSON converter, used by every Retrofit interface below except the user, monitored-object and
    // vehicle services, which take the GQL converter.
    single<Converter.Factory>(qualifier = named(RETROFIT_CONVERTER_GSON)) { GsonConverterFactory.create() }

    single(qualifier = named(RETROFIT_CONVERTER_GQL), definition = GQLConverterDefinition)

    // Client without authorization, used for the SSO endpoints
    single<OkHttpClient>(qualifier = named(OKHTTPCLIENT)) { createOkHttpClient(get<Context>().resources, sslVerification = sslVerification, dnsName = dnsName, disableLogs = disableLogs) }

    // Authenticated client: adds the authorization and mock interceptors to the same base
    // settings; it is a separate OkHttpClient, so it keeps its own connection pool and dispatcher
    // apart from the plain client.
    single<OkHttpClient>(qualifier = named(OKHTTPCLIENT_W_AUTH)) {
        createOkHttpClient(
            get<Context>().resources,
            authInterceptor = get(),
            mockInterceptor = get(),
            sslVerification = sslVerification,
            dnsName = dnsName,
            disableLogs = disableLogs
        )
    }

    single(definition = AuthDefinition)

    // The only interface bound to the sso URL; both auth interfaces use the client without the
    // authorization interceptor.
    single<AuthApiService> {
        val okHttpClient = get<OkHttpClient>(qualifier = named(OKHTTPCLIENT))
        val factory = get<Converter.Factory>(qualifier = named(RETROFIT_CONVERTER_GSON))
        createWebService(okHttpClient, sso, factory)
    }

    single<AuthApiService2> {
        val okHttpClient = get<OkHttpClient>(qualifier = named(OKHTTPCLIENT))
        val factory = get<Converter.Factory>(qualifier = named(RETROFIT_CONVERTER_GSON))
        createWebService(okHttpClient, baseUrl, factory)
    }

    // Takes the GQL converter rather than Gson, so its responses are parsed by that factory.
    single<ApiUserService> {
        val okHttpClient = get<OkHttpClient>(qualifier = named(OKHTTPCLIENT_W_AUTH))
        val factory = get<Converter.Factory>(qualifier = named(RETROFIT_CONVERTER_GQL))
        createWebService(okHttpClient, baseUrl, factory)
    }
    single<ApiMonitorObjectService> {
        val okHttpClient = get<OkHttpClient>(qualifier = named(OKHTTPCLIENT_W_AUTH))
        val factory = get<Converter.Factory>(qualifier = named(RETROFIT_CONVERTER_GQL))
        createWebService(okHttpClient, baseUrl, factory)
    }
    single<ApiTransportService2> {
        val okHttpClient = get<OkHttpClient>(qualifier = named(OKHTTPCLIENT_W_AUTH))
        val factory = get<Converter.Factory>(qualifier = named(RETROFIT_CONVERTER_GSON))
        createWebService(okHttpClient, baseUrl, factory)
    }

    single<ApiTripService2> {
        val okHttpClient = get<OkHttpClient>(qualifier = named(OKHTTPCLIENT_W_AUTH))
        val factory = get<Converter.Factory>(qualifier = named(RETROFIT_CONVERTER_GSON))
        createWebService(okHttpClient, baseUrl, factory)
    }

    single<ApiMessengerService> {
        val okHttpClient = get<OkHttpClient>(qualifier = named(OKHTTPCLIENT_W_AUTH))
        val factory = get<Converter.Factory>(qualifier = named(RETROFIT_CONVERTER_GSON))
        createWebService(okHttpClient, baseUrl, factory)
    }

    single<ApiVehicleService> {
        val okHttpClient = get<OkHttpClient>(qualifier = named(OKHTTPCLIENT_W_AUTH))
        val factory = get<Converter.Factory>(qualifier = named(RETROFIT_CONVERTER_GQL))
        createWebService(okHttpClient, baseUrl, factory)
    }

    single<ApiDriverBehaviourService> {
        val okHttpClient = get<OkHttpClient>(qualifier = named(OKHTTPCLIENT_W_AUTH))
        val factory = get<Converter.Factory>(qualifier = named(RETROFIT_CONVERTER_GSON))
        createWebService(okHttpClient, baseUrl, factory)
    }

    single<ApiDriverBehaviourLightService> {
        val okHttpClient = get<OkHttpClient>(qualifier = named(OKHTTPCLIENT_W_AUTH))
        val factory = get<Converter.Factory>(qualifier = named(RETROFIT_CONVERTER_GSON))
        createWebService(okHttpClient, baseUrl, factory)
    }

    single<ApiAlarmService> {
        val okHttpClient = get<OkHttpClient>(qualifier = named(OKHTTPCLIENT_W_AUTH))
        val factory = get<Converter.Factory>(qualifier = named(RETROFIT_CONVERTER_GSON))
        createWebService(okHttpClient, baseUrl, factory)
    }

    single<ApiDeviceRegistrationService> {
        val okHttpClient = get<OkHttpClient>(qualifier = named(OKHTTPCLIENT_W_AUTH))
        val factory = get<Converter.Factory>(qualifier = named(RETROFIT_CONVERTER_GSON))
        createWebService(okHttpClient, baseUrl, factory)
    }

    single<ApiSyncService> {
        val okHttpClient = get<OkHttpClient>(qualifier = named(OKHTTPCLIENT_W_AUTH))
        val factory = get<Converter.Factory>(qualifier = named(RETROFIT_CONVERTER_GSON))
        createWebService(okHttpClient, baseUrl, factory)
    }

    // Built directly rather than through Retrofit; resolving it first forces DeviceInfoPreference,
    // the authenticated client and AuthBase to be created.
    single<Sio> {
        val deviceInfoPreference = get<DeviceInfoPreference>()
        val okHttpClient = get<OkHttpClient>(qualifier = named(OKHTTPCLIENT_W_AUTH))
        val authBase = get<AuthBase>()
        Sio(baseUrl, okHttpClient, deviceInfoPreference, authBase)
    }

    single<SioManager> { SioManager(get()) }

    single(definition = PushyMeManagerDefinition)

    // Shares baseUrl and the authenticated client with the other API interfaces rather than using
    // a separate push endpoint.
    single<PushyMeApiService> {
        val okHttpClient = get<OkHttpClient>(qualifier = named(OKHTTPCLIENT_W_AUTH))
        val factory = get<Converter.Factory>(qualifier = named(RETROFIT_CONVERTER_GSON))
        createWebService(okHttpClient, baseUrl, factory)
    }

    single<TransportNotificationManager> { TransportNotificationManager(get()) }

    single(definition = NotificationRepoBaseDefinition)

    single(definition = NotificationManagerDefinition)

    single(definition = LanguageContextDefinition)

    // The only store opened through the encrypted path; the others below use plain private
    // preferences.
    single<AuthPreference> { AuthPreference(createEncryptSharedPreferences(get<Context>(), PREFERENCE_AUTH)) }

    single<DeviceInfoPreference> { DeviceInfoPreference(createSharedPreferences(get<Context>(), PREFERENCE_DEVICE_INFO)) }

    single<NotificationChannelManager> { NotificationChannelManager(createSharedPreferences(get<Context>(), PREFERENCE_CHANNEL_MANAGER)) }

    // pushyMeAppId is passed through as given, including null.
    single<PushyMePreference> { PushyMePreference(createSharedPreferences(get<Context>(), PREFERENCE_PUSHYME), pushyMeAppId) }

    single<TransportPreference> { TransportPreference(createSharedPreferences(get<Context>(), PREFERENCE_TRANSPORT)) }

    // Registered under the nullable type to match workManager, which returns null when
    // initialization fails.
    single<WorkManager?> { workManager(get()) }

    single<AudioRecordManager> { AudioRecordManager(get()) }
}






/**
 * Both callers above leave tag null and certRes 0, so logs always go under the plain "EW-OkHttp"
 * tag.
 */
private fun createOkHttpClient(
    resources: Resources,
    tag: String? = null,
    authInterceptor: AuthorizationInterceptor? = null,
    mockInterceptor: MockInterceptor? = null,
    sslVerification: Boolean = true,
    certRes: Int = 0,
    dnsName: String? = null,
    disableLogs: Boolean = false
): OkHttpClient {
    val builder = OkHttpClient.Builder().apply {

        // Each limit applies to its own phase, and no overall call timeout is set, so a slow
        // response that keeps sending data can run well past 30 seconds in total.
        connectTimeout(30, TimeUnit.SECONDS)
        writeTimeout(30, TimeUnit.SECONDS)
        readTimeout(30, TimeUnit.SECONDS)

        // Application interceptors run in the order added: authorization, then mock, then logging,
        // so the logger sees the request after the Authorization header has been attached.
        authInterceptor?.let { addInterceptor(it) }

        mockInterceptor?.let { addInterceptor(it) }

        cert(resources, certRes)

        if (!sslVerification) {
            ignoreSSLVerification()
        }

        customDns(dnsName)

        if (!disableLogs) {
            // Tag example: tag "sso" logs as "EW-OkHttp-sso", while null or "" logs as
            // "EW-OkHttp".
            val logging = HttpLoggingInterceptor { message ->
                Log.d(
                    if (tag.isNullOrEmpty()) "EW-OkHttp" else "EW-OkHttp-$tag",
                    message
                )
            }
            // HEADERS logs request and response lines plus headers but never bodies.
            logging.level = HttpLoggingInterceptor.Level.HEADERS
            // Keep the access token out of the log output
            logging.redactHeader("Authorization")
            // Added last, so it records requests as modified by the interceptors before it.
            addInterceptor(logging)
        }
    }

    return builder.build()
}


/**
 * Reified T lets T::class.java be read at the call site; inside each single<...> block the
 * declared type fixes T, so the right interface is created without passing a class.
 */
private inline fun <reified T> createWebService(
    okHttpClient: OkHttpClient,
    url: String,
    factory: Converter.Factory
): T {
    // A new Retrofit instance is built per interface, but all of them share the OkHttpClient
    // passed in, and with it its connection pool.
    val builder = Retrofit.Builder().apply {
        // Retrofit rejects a base URL whose path does not end in "/" by throwing, which here
        // surfaces when the service is first resolved from Koin.
        baseUrl(url)
        client(okHttpClient)
        addConverterFactory(factory)
    }
    // Retrofit checks the interface and returns a proxy whose method calls become HTTP requests
    // through the client above.
    return builder.build().create(T::class.java)
}

fun createSharedPreferences(context: Context, prefName: String): SharedPreferences {
    // MODE_PRIVATE limits the file to this app, and within one process the same name returns the
    // same SharedPreferences instance.
    return context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
}

fun createEncryptSharedPreferences(context: Context, prefName: String): SharedPreferences {
    // Every encrypted store uses the default alias, so they all share one AES256-GCM key held in
    // the Android Keystore.
    val masterKey = MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()

    // Key names are encrypted with deterministic AES256-SIV, so the same key always maps to the
    // same stored name and lookups work, while values use AES256-GCM.
    return EncryptedSharedPreferences.create(
        context,
        prefName,
        masterKey,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )
}
