/*
 * Converts API transport responses into app-side transport models. createTransport copies the
 * top-level fields, then hands off to private builders for monitored objects and places, and each
 * place in turn builds its center, event rules with their configs, event states, and tasks with
 * payloads. Timestamp strings at transport, place and task level are passed through toDateFormat
 * with the same pattern for input and output and UTC as the output time zone. The ignoreMissingIds
 * flag travels from createTransport down to each place. It decides whether a place without an id
 * gets a generated one or is dropped. The companion holds no state, so its functions can be called
 * in any order.
 */
package com.selvolio.telematics.core.data.app.transport.factory

import android.util.Log
import com.selvolio.telematics.core.data.api.general.ApiPayload
import com.selvolio.telematics.core.data.api.transport.ApiTransport
import com.selvolio.telematics.core.data.api.transport.ApiTransportMonitorObject
import com.selvolio.telematics.core.data.api.transport.ApiTransportPlace
import com.selvolio.telematics.core.data.api.transport.ApiTransportPlaceCenter
import com.selvolio.telematics.core.data.api.transport.ApiTransportPlaceEventRule
import com.selvolio.telematics.core.data.api.transport.ApiTransportPlaceEventRuleConfig
import com.selvolio.telematics.core.data.api.transport.ApiTransportPlaceEventState
import com.selvolio.telematics.core.data.api.transport.ApiTransportPlaceTask
import com.selvolio.telematics.core.data.app.general.Payload
import com.selvolio.telematics.core.data.app.transport.model.Center
import com.selvolio.telematics.core.data.app.transport.model.Transport
import com.selvolio.telematics.core.data.app.transport.model.TransportMO
import com.selvolio.telematics.core.data.app.transport.model.TransportPlace
import com.selvolio.telematics.core.data.app.transport.model.TransportPlaceEventRule
import com.selvolio.telematics.core.data.app.transport.model.TransportPlaceEventRuleConfig
import com.selvolio.telematics.core.data.app.transport.model.TransportPlaceEventState
import com.selvolio.telematics.core.data.app.transport.model.TransportPlaceTask
import com.selvolio.telematics.core.util.ext.toDateFormat
import java.util.TimeZone
import java.util.UUID

class AppTransportFactory {
    companion object {

        /**
         * The three timestamp conversions and createTransportMO here run outside any try block, so
         * an exception from them reaches the caller. Failures while building a place are caught
         * per place instead.
         */
        fun createTransport(apiTransport: ApiTransport, ignoreMissingIds: Boolean = false): Transport {
            return Transport().apply {
                id = apiTransport.id
                name = apiTransport.name
                number = apiTransport.number
                state = apiTransport.state
                monitoredObjects = createTransportMO(apiTransport.monitoredObjects)
                lastUpdated = apiTransport.lastUpdated.toDateFormat(inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", outputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", outputTimeZone = TimeZone.getTimeZone("UTC"))
                firstRta = apiTransport.firstRta.toDateFormat(inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", outputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", outputTimeZone = TimeZone.getTimeZone("UTC"))
                lastRta = apiTransport.lastRta.toDateFormat(inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", outputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", outputTimeZone = TimeZone.getTimeZone("UTC"))
                client = apiTransport.client
                clientId = apiTransport.clientId
                places = createTransportPlaces(apiTransport.places, ignoreMissingIds)
            }
        }

        /**
         * Copies each monitored object field by field; a null list gives an empty list rather than
         * null.
         */
        private fun createTransportMO(monitoredObjects: List<ApiTransportMonitorObject>?): List<TransportMO> {
            return mutableListOf<TransportMO>().apply {
                monitoredObjects?.let { monitoredObjects ->
                    for (monitoredObject in monitoredObjects) {
                        add(
                            TransportMO(
                                monitoredObjectId = monitoredObject.monitoredObjectId,
                                endTime = monitoredObject.endTime,
                                startTime = monitoredObject.startTime,
                                primary = monitoredObject.primary
                            )
                        )
                    }
                }
            }
        }

        /**
         * Places whose conversion returns null are skipped, so the result can be shorter than the
         * input. For example, with three API places where the second lacks an id and
         * ignoreMissingIds is false, the Transport ends up with two places.
         */
        private fun createTransportPlaces(apiTransportPlaces: List<ApiTransportPlace>?, ignoreMissingIds: Boolean): List<TransportPlace> {
            val list = mutableListOf<TransportPlace>()
            apiTransportPlaces?.let { places ->
                for (place in places) {
                    createTransportPlace(place, ignoreMissingIds)?.let {
                        list.add(it)
                    }
                }
            }
            return list
        }

        /**
         * Public so a single place can be converted on its own. Returns null for null input, and
         * also when any step throws, because the whole body sits inside one try; the exception is
         * logged under the AppTransportFactory tag and swallowed.
         */
        fun createTransportPlace(apiTransportPlace: ApiTransportPlace?, ignoreMissingIds: Boolean): TransportPlace? {
            return try {
                apiTransportPlace?.run {
                    TransportPlace().apply {
                        // A missing id either gets a fresh random UUID, which differs on every
                        // conversion of the same API place, or throws so the catch below discards
                        // the place.
                        id = apiTransportPlace.id ?: if (ignoreMissingIds) UUID.randomUUID().toString() else throw Exception("Missing ids")
                        name = apiTransportPlace.name
                        // These times are converted only when present; a null stays null instead
                        // of reaching toDateFormat.
                        rta = apiTransportPlace.rta?.toDateFormat(inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", outputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", outputTimeZone = TimeZone.getTimeZone("UTC"))
                        rtd = apiTransportPlace.rtd?.toDateFormat(inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", outputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", outputTimeZone = TimeZone.getTimeZone("UTC"))
                        eta = apiTransportPlace.eta?.toDateFormat(inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", outputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", outputTimeZone = TimeZone.getTimeZone("UTC"))
                        etd = apiTransportPlace.etd?.toDateFormat(inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", outputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", outputTimeZone = TimeZone.getTimeZone("UTC"))
                        ata = apiTransportPlace.ata?.toDateFormat(inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", outputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", outputTimeZone = TimeZone.getTimeZone("UTC"))
                        atd = apiTransportPlace.atd?.toDateFormat(inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", outputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", outputTimeZone = TimeZone.getTimeZone("UTC"))
                        addressStructured = apiTransportPlace.addressStructured
                        actualDistance = apiTransportPlace.actualDistance
                        distance = apiTransportPlace.distance
                        duration = apiTransportPlace.duration
                        route = apiTransportPlace.route
                        type = apiTransportPlace.type
                        // The nested builders run after the scalar fields. An exception thrown in
                        // any of them also lands in the catch and drops the whole place.
                        center = createCenter(apiTransportPlace.center)
                        eventRules = createTransportPlaceEventRule(apiTransportPlace.eventRules)
                        eventStates = createTransportPlaceEventState(apiTransportPlace.eventStates)
                        tasks = createTransportPlaceTask(apiTransportPlace.tasks)
                        resolvedByDriverAt = apiTransportPlace.resolvedByDriverAt
                    }
                }
            } catch (exception: Exception) {
                Log.e("AppTransportFactory", "Failed", exception)
                null
            }
        }

        /**
         * A null center stays null; otherwise only the coordinates are carried over.
         */
        private fun createCenter(center: ApiTransportPlaceCenter?) : Center? {
            return center?.run {
                Center(this.coordinates)
            }
        }

        /**
         * Null entries inside the list are skipped, as in createTransportPlaceEventRule, and a
         * null list yields an empty list.
         */
        private fun createTransportPlaceEventState(eventStates: List<ApiTransportPlaceEventState>?): List<TransportPlaceEventState> {
            val list = mutableListOf<TransportPlaceEventState>()
            eventStates?.let { states ->
                for (eventState in states) {
                    eventState?.let {
                        list.add(TransportPlaceEventState(eventState.eventRuleName, eventState.state))
                    }
                }
            }
            return list
        }

        private fun createTransportPlaceEventRule(eventRules: List<ApiTransportPlaceEventRule>?): List<TransportPlaceEventRule> {
            val list = mutableListOf<TransportPlaceEventRule>()
            eventRules?.let { rules ->
                for (eventRule in rules) {
                    eventRule?.let {
                        list.add(TransportPlaceEventRule(eventRule.name, createTransportPlaceEventRuleConfig(eventRule.config)))
                    }
                }
            }
            return list
        }

        /**
         * Unlike the state and rule builders, this one does not null-check individual entries.
         */
        private fun createTransportPlaceEventRuleConfig(eventRuleConfig: List<ApiTransportPlaceEventRuleConfig>?): List<TransportPlaceEventRuleConfig> {
            val list = mutableListOf<TransportPlaceEventRuleConfig>()
            eventRuleConfig?.let { configs ->
                for (config in configs) {
                    list.add(TransportPlaceEventRuleConfig(config.name, config.value))
                }
            }
            return list
        }

        /**
         * Every API task produces exactly one app task with no filtering, so the output has the
         * same size and order as the input.
         */
        private fun createTransportPlaceTask(tasks: List<ApiTransportPlaceTask>?): List<TransportPlaceTask> {
            val list = mutableListOf<TransportPlaceTask>()
            tasks?.let {
                for (item in it) {
                    val task = createTransportPlaceTask(item)
                    list.add(task)
                }
            }
            return list
        }

        /**
         * Public and tolerant of null. A null item still yields a task whose id is the empty
         * string, whose other fields are null, and whose payload is an empty list. The start and
         * end times set here feed the done and in-progress checks in TransportPlaceExt, which
         * treat a null or blank value as not set.
         */
        fun createTransportPlaceTask(item: ApiTransportPlaceTask?): TransportPlaceTask {
            return TransportPlaceTask().apply {
                // Falls back to an empty string rather than a random UUID, so tasks never go
                // through the missing-id handling used for places.
                id = item?.id ?: ""
                type = item?.type
                action = item?.action
                isResolved = item?.isResolved
                activityStartTime = item?.activityStartTime?.toDateFormat(
                    inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    outputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    outputTimeZone = TimeZone.getTimeZone("UTC")
                )
                activityEndTime = item?.activityEndTime?.toDateFormat(
                    inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    outputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    outputTimeZone = TimeZone.getTimeZone("UTC")
                )
                description = item?.description
                result = item?.result
                resultUnit = item?.resultUnit
                driverNote = item?.driverNote
                payload = createPayload(item?.payload)
            }
        }

        /**
         * Copies the thumbnail URL, type and URL of each payload; a null list gives an empty list.
         */
        private fun createPayload(payloads: List<ApiPayload>?): List<Payload> {
            val list = mutableListOf<Payload>()
            payloads?.let {
                for (item in it) {
                    list.add(Payload(item.thumbUrl, item.type, item.url))
                }
            }
            return list
        }
    }
}
