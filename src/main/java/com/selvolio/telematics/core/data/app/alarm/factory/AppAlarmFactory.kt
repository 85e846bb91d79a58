/*
 * Turns a nullable ApiAlarm network object into the app-level Alarm model through a
 * companion-object function that keeps no state. createAlarm copies the scalar fields and replaces
 * null acknowledged and canceled flags with false. It hands the nested data to two private
 * helpers: one maps each GPS point, and one copies each address list entry by entry.
 */
package com.selvolio.telematics.core.data.app.alarm.factory

import com.selvolio.telematics.core.data.api.alarm.ApiAlarm
import com.selvolio.telematics.core.data.api.alarm.ApiAlarmGpsPoint
import com.selvolio.telematics.core.data.api.general.ApiAddressStructure
import com.selvolio.telematics.core.data.app.alarm.model.Alarm
import com.selvolio.telematics.core.data.app.alarm.model.AlarmGpsPoint
import com.selvolio.telematics.core.data.app.general.AddressStructure

/**
 *  Data Factory to create Alarm from ApiAlarm
 * ***************************************************************************************************/
class AppAlarmFactory {
    companion object {
        fun createAlarm(apiAlarm: ApiAlarm?): Alarm? {
            // A null apiAlarm short-circuits to null without building anything.
            return apiAlarm?.let {
                Alarm(
                    it.id,
                    it.type,
                    it.start,
                    it.end,
                    it.monitoredObjectId,
                    it.acknowledged ?: false,
                    it.canceled ?: false,
                    createAddressStrucureList(it.addressStart),
                    createAddressStrucureList(it.addressEnd),
                    createAlarmGpsPoint(it.lastGpsPointStart),
                    createAlarmGpsPoint(it.lastGpsPointEnd)
                )
            }
        }

        /**
         * A null point maps to null, and a non-null point keeps its time, lat and lng as given.
         */
        private fun createAlarmGpsPoint(apiAlarmGpsPoint: ApiAlarmGpsPoint?) =
            apiAlarmGpsPoint?.let { AlarmGpsPoint(it.time, it.lat, it.lng) }

        /**
         * Returns a list even for null input: a null list gives an empty list, so the address
         * fields that createAlarm fills are never null.
         */
        private fun createAddressStrucureList(list: List<ApiAddressStructure>?): List<AddressStructure> {
            val addressStructures = mutableListOf<AddressStructure>()
            list?.let {
                for (current in it) {
                    val addressStructure = AddressStructure(
                        current.lang,
                        current.address,
                        current.postalCode,
                        current.countryCode,
                        current.town,
                        current.country,
                        current.route,
                        current.streetAddress
                    )
                    addressStructures.add(addressStructure)
                }
            }
            return addressStructures

        }
    }
}
