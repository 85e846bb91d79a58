/*
 * Sends analytics to the Exponea SDK. Construction initialises the SDK with fixed tokens,
 * setupUser identifies the customer by device id with properties taken from preferences and auth,
 * and the two track overloads send events. Either overload sends immediately when no id is given;
 * otherwise it goes through uniqueEvent, which holds the event on the constructing thread's
 * Handler for 1500 ms under the interned id, so a later event with the same id cancels it. The
 * companion object holds the key, value, status and event strings that callers pass to track.
 */
package com.selvolio.telematics.lib.exponea

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Log
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.multilanguage.ContextWraper
import com.selvolio.telematics.core.notification.pushyme.preference.PushyMePreference
import com.selvolio.telematics.core.storage.DeviceInfoPreference
import com.exponea.sdk.Exponea
import com.exponea.sdk.models.CustomerIds
import com.exponea.sdk.models.ExponeaConfiguration
import com.exponea.sdk.models.FlushMode
import com.exponea.sdk.models.PropertiesList
import java.util.Locale

/**
 * Creating an instance initialises the process-wide Exponea SDK in init, before setupUser or track
 * can be called on it.
 */
class ExponeaTracker(
    private val context: Context,
    private val auth: AuthBase,
    private val deviceInfoPreference: DeviceInfoPreference,
    private val contextWraper: ContextWraper,
    private val pushyMePreference: PushyMePreference
) {

    /**
     * Bound to the Looper of the thread that constructs the tracker, so delayed events from
     * uniqueEvent run on that thread; constructing it on a thread without a Looper throws.
     */
    private val handler = Handler()

    init {
        val projectToken = "YOUR_EXPONEA_PROJECT_TOKEN"
        val authorizationToken = "Token YOUR_EXPONEA_API_KEY"
        Exponea.init(
            context = context,
            configuration = ExponeaConfiguration().apply {
                baseURL = "https://tracking-api.example"
                authorization = authorizationToken
                this.projectToken = projectToken
                httpLoggingLevel = ExponeaConfiguration.HttpLoggingLevel.NONE
            }
        )
        // Set after init, so the immediate flush mode applies to every event tracked afterwards.
        Exponea.flushMode = FlushMode.IMMEDIATE
    }

    /**
     * Identifies the customer under the "registered" id, which holds the device id. Device id,
     * language, country and push token are always sent, with an empty string when their source is
     * null, while auth fields are sent only when non-empty. Example: a null appLocale still sends
     * language "", but an empty email leaves the email key out.
     */
    fun setupUser() {
        val customerId = CustomerIds().withId(key = "registered", value = deviceInfoPreference.id())
        val customerProperties: HashMap<String, Any> = hashMapOf()
        // The device id is read again here so it is also stored as the device_id property, not
        // only as the customer id.
        deviceInfoPreference.id().also {
            Log.d(TAG, "Device ID: $it")
            customerProperties += KEY_DEVICE_ID to it
        }
        (contextWraper.appLocale()?.language ?: "").also { customerProperties += KEY_LANGUAGE to it }
        (contextWraper.defaultSystemLocale()?.getDisplayCountry(Locale.ENGLISH) ?: "").also { customerProperties += KEY_COUNTRY to it }
        (pushyMePreference.token ?: "").also { customerProperties += KEY_PUSHY_ME to it }
        // takeIf turns null or empty values into null and the safe call then skips the assignment,
        // so each auth key either carries text or is absent.
        auth.ssoId.takeIf { !it.isNullOrEmpty() }?.also { customerProperties += KEY_USER_ID to it }
        auth.userName.takeIf { !it.isNullOrEmpty() }?.also { customerProperties += KEY_USER_NAME to it }
        auth.email.takeIf { !it.isNullOrEmpty() }?.also { customerProperties += KEY_EMAIL to it }
        auth.name.takeIf { !it.isNullOrEmpty() }?.also { customerProperties += KEY_NAME to it }
        auth.accountNumber.takeIf { !it.isNullOrEmpty() }?.also { customerProperties += KEY_CRM_ID to it }
        Exponea.identifyCustomer(
            customerIds = customerId,
            properties = PropertiesList(customerProperties)
        )
    }

    /**
     * Copies the caller's map into a new HashMap before wrapping it. A non-empty requestId sends
     * the event through the 1500 ms replace-by-id delay; a null or empty one sends it at once.
     */
    fun track(eventType: String, properties: Map<String, Any>, requestId: String? = null) {
        val propertiesList = PropertiesList(HashMap(properties))
        // also returns its non-null receiver, so the elvis branch runs only when the id is null or
        // empty, never after an event has been queued.
        requestId
            ?.takeIf { it.isNotEmpty() }
            ?.also { uniqueEvent(event = eventType, properties = propertiesList, replaceId = it) }
            ?: Exponea.trackEvent(properties = propertiesList, eventType = eventType)
    }

    /**
     * Builds the map itself: key goes under status and a non-empty value under action. Example:
     * track(EVENT_LOGIN_ATTEMPT, STATUS_LOGIN_ATTEMPT, ACTION_USER_NAME) sends event "login" with
     * {status=attempt, action=user_name}; with a null or empty value only status is sent.
     */
    fun track(eventType: String, key: String, value: String? = null, uniqueId: String? = null) {
        val properties = hashMapOf<String, Any>(KEY_STATUS to key)
        value?.takeIf { it.isNotEmpty() }?.also { properties += KEY_ACTION to it }
        val propertiesList = PropertiesList(properties)
        uniqueId
            ?.takeIf { it.isNotEmpty() }
            ?.also { uniqueEvent(event = eventType, properties = propertiesList, replaceId = uniqueId) }
            ?: Exponea.trackEvent(properties = propertiesList, eventType = eventType)
    }

    // Delays the event; a newer event with the same id replaces the pending one.
    private fun uniqueEvent(event: String, properties: PropertiesList, replaceId: String?) {
        // Handler compares message tokens by reference, so the id is interned to make equal
        // strings the same object; only then does this remove the message queued by an earlier
        // call with that id. Callers pass only non-empty ids, because a null token would clear
        // every pending message on this Handler.
        handler.removeCallbacksAndMessages(replaceId?.intern())
        val runnable = Runnable { Exponea.trackEvent(properties = properties, eventType = event) }
        // Message.obtain sets the runnable as the message callback, so the Handler runs it
        // directly; obj then receives the same interned token so that later calls can remove it.
        val message = Message.obtain(handler, runnable)
        message.obj = replaceId?.intern()
        // Example: calls with id "x" at 0 ms and 1000 ms leave only the second one, which is
        // tracked at 2500 ms; pending events under other ids are untouched.
        handler.sendMessageDelayed(message, 1500)
    }

    /**
     * Several constants share one string, such as "engine_off" for a stats action, a filter state
     * and a vehicle state, so the receiving side can tell them apart only by the key they are sent
     * under.
     */
    companion object {
        private const val TAG = "Exponea"

        /**
         * Written only by setupUser.
         */
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_COUNTRY = "country"
        private const val KEY_PUSHY_ME = "pushy_me_id"

        const val KEY_USER_ID = "user_id"
        const val KEY_USER_NAME = "user_name"
        const val KEY_EMAIL = "email"
        const val KEY_NAME = "name"
        const val KEY_CRM_ID = "crm_id"

        /**
         * The two keys filled by the key/value track overload.
         */
        const val KEY_ACTION = "action"
        const val KEY_STATUS = "status"

        const val ACTION_USER_NAME = "user_name"
        const val ACTION_PASSWORD = "password"

        const val ACTION_LOG_IN = "log_in"
        const val ACTION_HIDE = "hide"
        const val ACTION_LOG_OUT = "log_out"
        const val ACTION_PICK_LANGUAGE = "pick_language"

        const val ACTION_SEARCH = "search"
        const val ACTION_FILTER = "filter"
        const val ACTION_TYPE = "type"
        const val ACTION_DAY_OVERVIEW = "day_overview"
        const val ACTION_ROUTE_HISTORY = "route_history"
        const val ACTION_DATE_PICKER = "date_picker"
        const val ACTION_MAP_LAYER = "map_layer"
        const val ACTION_SELECTED_VEHICLE = "selected_vehicle"
        const val ACTION_SELECTED_CLUSTER = "selected_cluster"
        const val ACTION_VEHICLE_DETAIL = "vehicle_detail"
        const val ACTION_TRANSPORT_WAYPOINT = "transport_waypoint"
        const val ACTION_CHOOSE_RESULT = "choose_result"
        const val ACTION_CANCEL = "cancel"
        const val ACTION_CONFIRM = "confirm"

        const val ACTION_DEMO = "demo"
        const val ACTION_STATS_DRIVING = "driving"
        const val ACTION_STATS_IDLING = "idling"
        const val ACTION_STATS_ENGINE_OFF = "engine_off"
        const val ACTION_MESSENGER_TAKE_PHOTO = "take_photo"
        const val ACTION_MESSENGER_PICK_FILE = "pick_file"
        const val ACTION_MESSENGER_RECORD_AUDIO = "record_audio"
        const val ACTION_MESSENGER_SEND = "send"
        const val ACTION_ACKNOWLEDGE = "acknowledge"

        const val KEY_SOURCE = "source"
        const val VALUE_SOURCE_MAP = "map"
        const val VALUE_SOURCE_VEHICLE_LIST = "vehicle_list"
        const val VALUE_SOURCE_DETAIL_VIEW = "vehicle_detail"
        const val VALUE_SOURCE_MESSENGER = "messenger"
        const val VALUE_SOURCE_STATS = "stats"
        const val VALUE_SOURCE_DRIVER_BEHAVIOUR = "driver_behaviour"

        const val STATUS_LOGIN_ATTEMPT = "attempt"
        const val STATUS_LOGIN_SUCCESSFUL = "successful"
        const val STATUS_LOGIN_UNSUCCESSFUL = "unsuccessful"
        const val STATUS_LOGIN_DEMO = "demo"
        const val STATUS_ACTION_TAKEN = "action_taken"
        /**
         * Listed among the statuses, but it is the property key that setupUser fills with the app
         * locale's language code.
         */
        const val KEY_LANGUAGE = "language"
        const val STATUS_SCREEN_SHOWN = "screen_shown"
        const val STATUS_VEHICLE_LOADED = "vehicle_loaded"
        const val STATUS_COUNT_LOADED_BCK = "count_loaded_bck"

        const val KEY_MAP_LAYER = "layer"
        const val KEY_SEARCH_QUERY = "search_query"
        const val KEY_FILTER_CONDITIONS = "filter_conditions"
        /**
         * Shares the string "type" with ACTION_TYPE, so both names produce the same property key.
         */
        const val KEY_MESSENGER_TYPE = ACTION_TYPE
        const val KEY_VEHICLE_ID = "vehicle_id"
        const val KEY_VEHICLE_RN = "vehicle_rn"
        const val KEY_VEHICLE_TYPE = "vehicle_type"
        const val KEY_VEHICLE_ADDRESS = "vehicle_address"
        const val KEY_VEHICLE_STATE = "vehicle_state"
        const val KEY_VEHICLE_SPEED = "vehicle_speed"
        const val KEY_VEHICLE_STATE_TIME = "vehicle_state_time"
        const val KEY_VEHICLE_FUEL_TANK = "vehicle_fuel_tank"
        const val KEY_VEHICLE_ODOMETER = "vehicle_odometer"
        const val KEY_MARKER_TYPE = "marker_type"
        const val KEY_VEHICLE_LOCATION = "vehicle_location"
        const val KEY_TRANSPORT_RTA = "transport_rta"
        const val KEY_TRANSPORT_ETA = "transport_eta"
        const val KEY_TRANSPORT_NAME = "transport_name"
        const val KEY_TRANSPORT_ID = "transport_id"
        const val KEY_TRANSPORT_LOCATION = "transport_location"
        const val KEY_CLUSTER_SIZE = "cluster_size"
        const val KEY_CLUSTER_LOCATION = "cluster_location"
        const val KEY_DRIVER_STATE = "driver_state"
        const val KEY_DRIVER_STATE_TIME = "driver_state_time"
        const val KEY_DRIVER_ID = "driver_id"
        const val KEY_DRIVER_NAME = "driver_name"
        const val KEY_TEXT = "text"
        const val KEY_UNREAD = "unread"
        const val KEY_VEHICLE_COUNT = "vehicle_count"
        const val KEY_AETR_ON = "aetr_on"
        const val KEY_ALARM_ID = "alarm_id"

        const val VALUE_FILTER_STATE_ENGINE_OFF = "engine_off"
        const val VALUE_FILTER_STATE_IDLING = "idling"
        const val VALUE_FILTER_STATE_DRIVING = "driving"
        const val VALUE_FILTER_ONLY_WITH_ALARM = "only_with_alarm"
        const val VALUE_FILTER_ONLY_WITH_TRANSPORT = "only_with_transport"
        const val VALUE_MESSENGER_TYPE_TEXT = "text"
        const val VALUE_MESSENGER_TYPE_IMAGE = "image"
        const val VALUE_MESSENGER_TYPE_AUDIO = "audio"
        const val VALUE_MESSENGER_TYPE_FILE = "file"
        const val VALUE_MESSENGER_TYPE_MULTIPLE = "multiple"
        const val VALUE_MESSENGER_TYPE_UNKNOWN = "unknown"

        const val VALUE_MARKER_TYPE_CUSTOM_ID = "custom_id"
        const val VALUE_MARKER_TYPE_VEHICLE_ID = "vehicle_id"
        const val VALUE_MARKER_TYPE_ICON = "icon"
        const val VALUE_VEHICLE_STATE_DRIVING = "driving"
        const val VALUE_VEHICLE_STATE_IDLING = "idling"
        const val VALUE_VEHICLE_STATE_ENGINE_OFF = "engine_off"
        const val VALUE_VEHICLE_TRUCK = "truck"
        const val VALUE_VEHICLE_LIGHT_VEHICLE = "light_vehicle"
        const val VALUE_DRIVER_STATE_WORK = "work"
        const val VALUE_DRIVER_STATE_DRIVE = "daily_drive"
        const val VALUE_DRIVER_STATE_REST = "rest"
        const val VALUE_DRIVER_STATE_UNKNOWN = "aetr_off"
        const val VALUE_OPEN_CHAT = "open_chat"
        const val VALUE_OPEN_GROUP_CHAT = "open_group_chat"
        const val VALUE_SOURCE_MESSENGER_MESSENGER = "messenger"
        const val VALUE_SOURCE_MESSENGER_NOTIFICATION = "notification"
        const val VALUE_MAP_LAYER_STANDART = "standart"
        const val VALUE_MAP_LAYER_SATELLITE = "satellite"
        const val VALUE_MAP_LAYER_SELVOLIO = "selvolio"

        /**
         * Event type strings that callers pass as the first argument of either track overload.
         */
        const val EVENT_SCREEN_SPLASH = "screen_splash"
        const val EVENT_SCREEN_LOGIN = "screen_login"
        const val EVENT_SCREEN_VEHICLE_LIST = "screen_vehicle_list"
        const val EVENT_SCREEN_VEHICLE_DETAIL = "screen_vehicle_detail"
        const val EVENT_SCREEN_ALARM_LIST = "screen_alarm_list"
        const val EVENT_SCREEN_STATS = "screen_stats"
        const val EVENT_SCREEN_CHAT = "screen_chat"
        const val EVENT_SCREEN_MESSENGER = "screen_messenger"
        const val EVENT_SCREEN_MAP = "screen_map"
        const val EVENT_SCREEN_ROUTE_HISTORY = "screen_route_history"
        const val EVENT_SCREEN_DRIVER_BEHAVIOUR_LEADERBOARD = "screen_driver_behaviour_leaderboard"
        const val EVENT_SCREEN_DRIVER_BEHAVIOUR_DETAIL = "screen_driver_behaviour_detail"
        const val EVENT_WANT_IT = "want_it"
        const val EVENT_LOGIN_ATTEMPT = "login"
        const val EVENT_LANGUAGE = "language"
        const val EVENT_MAP_LAYER = "map_layer"
        const val EVENT_DATE_PICKER_ROUTE_HISTORY = "date_picker_route_history"
        const val EVENT_VEHICLES_COUNT = "vehicles"
        const val EVENT_VEHICLE_SEARCH = "vehicle_search"
        const val EVENT_VEHICLE_FILTER = "vehicle_filter"
    }
}
