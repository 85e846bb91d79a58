/*
 * Funnels incoming notifications from a socket connection, a push service and a transport
 * notification manager into one dispatcher, which routes them by type string to a handler per
 * kind. The init block registers the three callbacks at construction. Each callback launches a
 * coroutine on a background scope, so notifications can run concurrently and finish out of arrival
 * order. Handlers first check user rights and drop duplicates through the repository's payload
 * check. They then update the matching repository and apply mute, sender and driver filters. Only
 * then do they switch to the main dispatcher to show UI.
 */
package com.selvolio.telematics.core.notification

import android.util.Log
import com.selvolio.telematics.core.auth.credential.DriverCredential
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.api.transport.ApiTransport
import com.selvolio.telematics.core.data.app.alarm.factory.AppAlarmFactory
import com.selvolio.telematics.core.data.app.alarm.repo.AlarmRepoBase
import com.selvolio.telematics.core.data.app.messenger.factory.AppMessengerFactory
import com.selvolio.telematics.core.data.app.messenger.repo.MessengerRepoBase
import com.selvolio.telematics.core.data.app.transport.factory.AppTransportFactory
import com.selvolio.telematics.core.data.app.transport.repo.TransportRepoBase
import com.selvolio.telematics.core.data.app.user.repo.UserRepoBase
import com.selvolio.telematics.core.data.app.vehicle.model.Vehicle
import com.selvolio.telematics.core.data.app.vehicle.repo.VehicleRepoBase
import com.selvolio.telematics.core.notification.NotificationUIManagerBase.TransportState
import com.selvolio.telematics.core.notification.model.NotificationDataAlarms
import com.selvolio.telematics.core.notification.model.NotificationDataMessage
import com.selvolio.telematics.core.notification.model.NotificationDataMessageSeen
import com.selvolio.telematics.core.notification.preference.NotificationChannelManager
import com.selvolio.telematics.core.notification.pushyme.manager.PushyMeManagerBase
import com.selvolio.telematics.core.notification.repo.NotificationRepoBase
import com.selvolio.telematics.core.notification.sio.SioManager
import com.selvolio.telematics.core.notification.transport.TransportNotificationManager
import com.selvolio.telematics.core.util.ext.isNewGeo
import com.selvolio.telematics.core.util.ext.isNewInstant
import com.selvolio.telematics.core.util.ext.toDate
import com.selvolio.telematics.core.util.ext.toJson
import com.selvolio.telematics.core.util.ext.toObject
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Every repository is optional and reached through safe calls, so a null one silently skips its
 * update or lookup. The UI manager has no default and must be passed explicitly, even as null.
 */
class NotificationManager(
   private val auth: AuthBase,
   private val sioManager: SioManager,
   private val transportNotificationManager: TransportNotificationManager,
   private val pushyMeManager: PushyMeManagerBase,
   private val repo: NotificationRepoBase,
   private val notificationChannelManager: NotificationChannelManager,
   private val disableLogs: Boolean = false,
   private val vehicleRepo: VehicleRepoBase? = null,
   private val alarmRepo: AlarmRepoBase? = null,
   private val messengerRepo: MessengerRepoBase? = null,
   private val userRepo: UserRepoBase? = null,
   private val transportRepo: TransportRepoBase? = null,
   private val notificationUIManager: NotificationUIManagerBase?,
) {

    /**
     * Every notification gets its own coroutine launched here on the Default dispatcher, so
     * handlers must not rely on arrival order.
     */
    private val scope = CoroutineScope(Dispatchers.Default + Job())

    // Fields left out when building the duplicate-detection key of a transport notification
    private val transportDuplicatesStrategy = object : ExclusionStrategy {

        // Matched by field name only. Two transport payloads that differ just in these fields (for
        // example, a new eta or distance) yield the same key, and the later one is dropped as a
        // duplicate.
        override fun shouldSkipField(f: FieldAttributes?): Boolean {
            return when (f?.name) {
                "actual_distance",
                "duration",
                "distance",
                "activityStartTime",
                "activityEndTime",
                "etd",
                "eta",
                "payload",
                "event_rules",
                "event_states",
                "driverNote" -> true
                else -> false
            }
        }

        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }
    }

    // Fields left out when building the duplicate-detection key of a messenger notification
    private val messengerDuplicatesStrategy = object : ExclusionStrategy {

        // Excluding seen means a message resent with only its seen flag changed counts as a
        // duplicate of the first.
        override fun shouldSkipField(f: FieldAttributes?): Boolean {
            return when (f?.name) {
                "payload",
                "seen" -> true
                else -> false
            }
        }

        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }
    }

    init {
        // Socket and push callbacks pass the raw type string, which is matched against Type values
        // later.
        sioManager.onMessage { type, data ->
            handleNotification(
                source = Source.SOCKET_IO,
                type = type,
                data = data,
            )
        }
        pushyMeManager.onMessage { type, data ->
            handleNotification(
                source = Source.PUSHY_ME,
                type = type,
                data = data,
            )
        }
        // This source carries no type, so it is forced to TRANSPORTS_UPDATE. Its isNew flag
        // travels in extra under "is_new", which only handleTransportNotification reads.
        transportNotificationManager.onMessage { data, isNew ->
            handleNotification(
                source = Source.TRANSPORT_NOTIFICATION,
                type = Type.TRANSPORTS_UPDATE.value,
                data = data,
                extra = hashMapOf("is_new" to isNew)
            )
        }
    }

    /**
     * These return the same instances the callbacks above were registered on.
     */
    fun socketIo() = sioManager
    fun pushyMe() = pushyMeManager
    fun transportNotification() = transportNotificationManager

    private fun handleNotification(
        source: Source,
        type: String?,
        data: String?,
        extra: Map<String, Any>? = null
    ) {
        // Returns at once; validation and handling happen inside the launched coroutine. Logging
        // comes first, so dropped notifications are still logged unless logs are disabled.
        scope.launch {
            if (!disableLogs)
                Log.d("Notification", "Source: ${source.value} | Type: $type | Data:$data")

            if (type.isNullOrEmpty() || data.isNullOrEmpty()) return@launch
            if (!auth.isLogin) return@launch
            // Matching is exact and case-sensitive. A string like "vehicle-state" falls back to
            // OTHER, hits the else branch and is ignored, as is a literal "other".
            val notificationType = Type.values().firstOrNull { it.value == type } ?: Type.OTHER

            when (notificationType) {
                Type.VEHICLE_STATE -> handleVehicleNotification(data)
                Type.ALARMS -> handleAlarmNotification(data)
                Type.TRANSPORTS_UPDATE -> handleTransportNotification(data, source, extra)
                Type.MESSAGING -> handleMessengerMessageNotification(data)
                Type.MESSAGING_CHANNEL_CREATED,
                Type.MESSAGING_USER_ADDED,
                Type.MESSAGING_USER_REMOVED -> handleMessengerChannelNotification(data)
                Type.MESSAGING_SEEN -> handleMessengerSeenNotification(data)
                else -> {}
            }
        }
    }

    private suspend fun handleVehicleNotification(data: String) {
        val vehicles = ArrayList<Vehicle?>()
        // Expects a JSON object whose values are vehicles and ignores the keys. For example,
        // {"12":{...},"13":{...}} yields two vehicles. Invalid JSON ends the handler silently, and
        // entries that fail to parse are filtered out. Vehicle updates skip the duplicate check.
        val jsonObject = try {
            JSONObject(data)
        } catch (e: Exception) {
            return
        }
        val iterator: Iterator<String> = jsonObject.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val dataObj: String = jsonObject.optString(key)
            vehicles.add(dataObj.toObject(Vehicle::class.java))
        }
        vehicleRepo?.notify(vehicles.filterNotNull().toTypedArray())
    }

    private suspend fun handleAlarmNotification(data: String) {
        val userRights = auth.userRights
        if (userRights == null || !userRights.hasAlarm()) return
        // The duplicate key here is the raw data string, unlike transports and messages.
        if (data.alreadyExists()) return

        val apiAlarm = data.toObject(NotificationDataAlarms::class.java) ?: return
        val apiAlarms = apiAlarm.alarms ?: return
        apiAlarms.forEach {
            // An unparsable alarm skips only itself; the others in the batch are still processed.
            // Each alarm reaches the repository on its own, before the UI check.
            val alarm = AppAlarmFactory.createAlarm(it) ?: return@forEach
            alarmRepo?.notify(arrayOf(alarm))

            val vehicle = vehicleRepo?.get(alarm.monitoredObjectId)
            // The date is null when the vehicle, its GPS data or its time is missing, and
            // isNewInstant receives that null.
            val date = vehicle?.gpsData?.time?.toDate()
            if (alarm.isNewGeo() || alarm.isNewInstant(date)) {
                withContext(Dispatchers.Main) {
                    notificationUIManager?.showAlarm(alarm, vehicle)
                }
            }
        }
    }

    private suspend fun handleTransportNotification(
        data: String,
        source: Source,
        extra: Map<String, Any>?
    ) {
        // Builds the duplicate key by parsing without volatile fields and folding accepted, active
        // and delayed into active. A change only between those states, for example accepted to
        // delayed, then counts as a duplicate. If parsing fails, the raw data is the key.
        val formattedDataJson = try {
            val gson = GsonBuilder()
                .setExclusionStrategies(transportDuplicatesStrategy)
                .create()
            gson.fromJson(data, ApiTransport::class.java).apply {
                if (state == "accepted" || state == "active" || state == "delayed") state = "active"
            }
        } catch (e: Exception) {
            null
        }?.toJson() ?: data

        if (formattedDataJson.alreadyExists()) return
        // The real transport is parsed from the original data, so excluded fields still reach the
        // repository and UI.
        val apiTransport = data.toObject(ApiTransport::class.java) ?: return
        val transport = AppTransportFactory.createTransport(apiTransport) ?: return
        // Finished and rejected win over everything. Transport-manager updates use the is_new
        // flag. Other sources count as NEW when the repository has no places for this id,
        // including when transportRepo is null. This must run before the notify below, so the
        // lookup sees the state before this update.
        val transportState = when {
            transport.state == "finished" -> TransportState.FINISH
            transport.state == "rejected" -> TransportState.REJECT
            source == Source.TRANSPORT_NOTIFICATION -> {
                if (extra?.get("is_new") == true) TransportState.NEW
                else TransportState.UPDATE
            }
            else -> {
                val transportElements = transportRepo?.getTransportPlaces(transport.id)
                if (transportElements.isNullOrEmpty()) TransportState.NEW
                else TransportState.UPDATE
            }
        }

        // Only socket and push updates are written to the repository here.
        if (source != Source.TRANSPORT_NOTIFICATION) transportRepo?.notify(transport)
        val credential = auth.credential
        // A driver sees only transports whose first monitored object is theirs. If the transport
        // has none, null is compared with the driver's object id, and they match only when that id
        // is also null.
        if (credential is DriverCredential) {
            val driverObjectId =
                transport.monitoredObjects?.firstOrNull()?.monitoredObjectId
            if (driverObjectId != credential.monitoredObject?.id) return
        }
        // A muted transport is still stored, because notify ran above; only its UI is suppressed.
        if (notificationChannelManager.isMute(
                channelId = transport.id,
                type = NotificationChannelManager.Type.TRANSPORT
            )
        ) return
        Log.d("NotificationManager", "Transport: ${transport.id} State: ${transportState.name}")
        withContext(Dispatchers.Main) {
            notificationUIManager?.showTransport(transport, transportState)
        }
    }

    private suspend fun handleMessengerMessageNotification(data: String) {
        val userRights = auth.userRights
        if (userRights == null || !userRights.hasMessenger()) return
        // Same key scheme as transports, with payload and seen excluded, and raw data as the
        // fallback when parsing fails.
        val formattedDataJson = try {
            val gson = GsonBuilder()
                .setExclusionStrategies(messengerDuplicatesStrategy)
                .create()
            gson.fromJson(data, NotificationDataMessage::class.java)
        } catch (e: Exception) {
            null
        }?.toJson() ?: data
        if (formattedDataJson.alreadyExists()) return

        val notification = data.toObject(NotificationDataMessage::class.java) ?: return
        val message = AppMessengerFactory.createMessengerMessage(notification.message) ?: return
        // Stored before the mute, own-sender and creator checks, so those messages stay in the
        // repository without being shown.
        messengerRepo?.notifyMessage(message)

        if (notificationChannelManager.isMute(
                channelId = message.channelId,
                type = NotificationChannelManager.Type.MESSENGER
            )
        ) return

        if (message.senderId == auth.ssoId) return

        // For credential type 1 only messages in channels created by the current user are shown
        if (auth.credentialType == 1) {
            val creator = messengerRepo?.getChannel(message.channelId)?.creator
            if (creator != auth.ssoId) return
        }

        withContext(Dispatchers.Main) {
            notificationUIManager?.showMessage(
                message = message,
                senderName = userRepo?.getUserBySsoId(message.senderId)?.capitalizedFullName()
            )
        }
    }

    private suspend fun handleMessengerSeenNotification(data: String) {
        val userRights = auth.userRights
        if (userRights == null || !userRights.hasMessenger()) return
        if (data.alreadyExists()) return

        // A payload that fails to parse is ignored after passing the duplicate check.
        val notification = data.toObject(NotificationDataMessageSeen::class.java)
        notification?.let {
            messengerRepo?.notifySeen(it.channelId, it.seenTo, it.userId)
        }
    }

    private suspend fun handleMessengerChannelNotification(data: String) {
        val userRights = auth.userRights
        if (userRights == null || !userRights.hasMessenger()) return
        if (data.alreadyExists()) return

        // All three channel types end here. notifyChannel takes no data, so the payload serves
        // only as the duplicate key.
        messengerRepo?.notifyChannel()
    }

    /**
     * A true result makes every handler that calls it drop the notification.
     */
    private suspend fun String.alreadyExists() = repo.alreadyExists(payload = this)

    /**
     * The flag is forwarded as data. Channel settings are always cleared and listeners
     * notified.
     */
    fun clear(data: Boolean = false) {
        repo.clear(data = data)
        notificationChannelManager.clear(data = true)
    }

    /**
     * Each value must equal the incoming type string exactly.
     */
    enum class Type(val value: String) {
        MESSAGING("messaging"),
        MESSAGING_SEEN("messaging-seen"),
        MESSAGING_CHANNEL_CREATED("messaging-channel-created"),
        MESSAGING_USER_ADDED("messaging-user-added"),
        MESSAGING_USER_REMOVED("messaging-user-removed"),
        TRANSPORTS_UPDATE("transports-update"),
        VEHICLE_STATE("actual-vehicle-state"),
        ALARMS("alarms"),
        OTHER("other")
    }

    /**
     * The value appears only in the log line; routing compares the enum constants themselves.
     */
    enum class Source(val value: String) {
        SOCKET_IO("SocketIO"),
        PUSHY_ME("PushyMe"),
        TRANSPORT_NOTIFICATION("TransportNotification")
    }
}
