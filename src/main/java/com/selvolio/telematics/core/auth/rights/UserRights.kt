/*
 * Parses a rights string once, at construction, into fixed module permissions. Each private flag
 * is filled by setup, which logs the result of isBitSet: that method finds the module's group in
 * the string, reads it as hex and tests one bit. The has* methods only return these cached flags.
 */
package com.selvolio.telematics.core.auth.rights

import android.util.Log

class UserRights(private val binaryRights: String?) : UserRightsBase {
    /**
     * Property initializers run in declaration order before the init block, so each module's log
     * line comes before the raw-string log.
     */
    private var messenger: Boolean = setup(ModuleBit.MESSENGER)
    private var messengerVoice: Boolean = setup(ModuleBit.MESSENGER_VOICE)
    private var trip: Boolean = setup(ModuleBit.TRIP)
    private var driverBehaviourRead: Boolean = setup(ModuleBit.DRIVERBEHAVIOUR)
    private var alarm: Boolean = setup(ModuleBit.ALARM)
    private var alarmOnMap: Boolean = setup(ModuleBit.ALARM_ONMAP)

    init {
        Log.d(TAG, "BinaryRights: $binaryRights")
    }

    private fun setup(moduleBit: ModuleBit): Boolean {
        val bitSet = isBitSet(moduleBit)
        Log.d(TAG, "${moduleBit.module} ${moduleBit.bitName}: $bitSet")
        return bitSet
    }

    private fun isBitSet(moduleBit: ModuleBit): Boolean {
        // A null or empty rights string turns every permission off.
        if (binaryRights.isNullOrEmpty())
            return false
        // Example: for module TLM08, the text "TLM08:3" captures "3", since the group takes one to
        // seven word characters.
        val patternString = "${moduleBit.module}:(\\w{1,7})"

        val matchResult = patternString.toRegex().find(binaryRights)
        return if (matchResult != null && matchResult.groupValues.size == 2) {
            val hexValue = matchResult.groupValues[1]
            val hexValue2 = if (hexValue.isEmpty()) "00" else hexValue
            val intValue = hexValue2.toInt(16)
            // With the capture "3" (0x3), MESSENGER (0x01) and MESSENGER_VOICE (0x02) are both
            // set, but a 0x04 bit would not be.
            return (intValue and moduleBit.bitValue) != 0 // AND operation
        }
        else false
    }

    override fun hasMessenger(): Boolean = messenger
    override fun hasMessengerVoice(): Boolean = messengerVoice
    override fun hasTrip(): Boolean = trip
    override fun hasDriverBehaviour(): Boolean = driverBehaviourRead
    override fun hasAlarm(): Boolean = alarm
    override fun hasAlarmOnMap(): Boolean = alarmOnMap

    /**
     * Entries that share a module code differ only in bitValue, so one hex group carries several
     * rights.
     */
    enum class ModuleBit(val module: String, val bitName: String, val bitValue: Int) {
        MESSENGER("TLM08", "LMM_R", 0x01),
        MESSENGER_VOICE("TLM08", "LMT_R", 0x02),
        TRIP("TLM03", "JA_R", 0x04),
        DRIVERBEHAVIOUR("TLM12", "DBH_R", 0x01),
        ALARM("TLM09", "IA_R", 0x01),
        ALARM_ONMAP("TLM09", "JAA", 0x04),
    }

    companion object {
        private const val TAG = "UserRights"
    }
}
