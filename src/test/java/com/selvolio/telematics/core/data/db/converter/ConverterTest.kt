/*
 * Unit tests for the Room type converters, run without Robolectric or a database. For each
 * converter, the value that its write method gives back is fed to its read method, and the result
 * must equal the input. Null and empty columns are checked separately, because some converters
 * read null as null and others read it as an empty list. The transport monitored-object converter
 * is not a plain round trip: it stores a single id and rebuilds a one-entry list from it.
 */
package com.selvolio.telematics.core.data.db.converter

import com.selvolio.telematics.core.data.app.general.AddressStructure
import com.selvolio.telematics.core.data.app.general.Payload
import com.selvolio.telematics.core.data.app.transport.model.Center
import com.selvolio.telematics.core.data.app.transport.model.TransportMO
import com.selvolio.telematics.core.data.app.transport.model.TransportPlaceEventRule
import com.selvolio.telematics.core.data.app.transport.model.TransportPlaceEventRuleConfig
import com.selvolio.telematics.core.data.app.transport.model.TransportPlaceEventState
import com.selvolio.telematics.core.data.app.user.model.UserGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The Room type converters: what a column stores reads back as the same value. */
class ConverterTest {

    @Test
    fun jsonColumnsReadBackWhatWasWritten() {
        // The second payload has a null first field, so the round trip must keep nulls as well as
        // values.
        val payload = listOf(Payload("t.jpg", "image", "https://x/a.jpg"), Payload(null, "file", "https://x/b.pdf"))
        ListPayloadConverter().run { assertEquals(payload, toMessengerPayload(fromMessengerPayload(payload))) }
        ListStringConverter().run { assertEquals(listOf("a", "b"), toList(fromList(listOf("a", "b")))) }
        val address = listOf(AddressStructure("en", "Main St 1, Brno", "60200", "CZ", "Brno", "Czechia", "Main St", "Main St 1"))
        ListStructuredAddressConverter().run { assertEquals(address, toList(fromList(address))) }
        val groups = listOf(UserGroup(1, 7, "Driver", "driver"))
        ListUserGroupConverter().run { assertEquals(groups, toList(fromList(groups))) }
        val center = Center(listOf(16.6, 49.2))
        TransportPlaceCenterConverter().run { assertEquals(center, toTransportPlaceCenter(fromTransportPlaceCenter(center))) }
        val rules = listOf(TransportPlaceEventRule("arrival", listOf(TransportPlaceEventRuleConfig("radius", 300))))
        ListTransportPlaceEventRuleConverter().run { assertEquals(rules, toList(fromList(rules))) }
        // Event states keep their rule names (what isEventStatesEmpty reads)
        ListTransportPlaceEventStateConverter().run {
            assertEquals(listOf("arrival"), toList(fromList(listOf(TransportPlaceEventState("arrival", "done")))).map { it.eventRuleName })
        }
    }

    @Test
    fun nullAndEmptyColumns() {
        // A null payload or centre column reads back as null. A null string, group or event-state
        // column reads back as an empty list.
        assertNull(ListPayloadConverter().toMessengerPayload(null))
        assertTrue(ListStringConverter().toList(null).isEmpty())
        assertTrue(ListUserGroupConverter().toList(null).isEmpty())
        assertNull(TransportPlaceCenterConverter().toTransportPlaceCenter(null))
        // In the write direction, an empty rule list is stored as a null column rather than an
        // empty array.
        assertNull(ListTransportPlaceEventRuleConverter().fromList(emptyList()))
        assertTrue(ListTransportPlaceEventStateConverter().toList(null).isEmpty())
    }

    @Test
    fun transportKeepsTheOpenPrimaryMonitoredObject() {
        val converter = ListTransportMOConverter()
        // Item 1 is primary but has an end time. Item 2 has no end time but is not primary. Items
        // 3 and 4 are open and primary.
        val list = listOf(
            TransportMO(1, endTime = "2024-03-01T10:00:00.000Z", startTime = "2024-03-01T08:00:00.000Z", primary = true),
            TransportMO(2, startTime = "2024-03-01T09:00:00.000Z", primary = false),
            TransportMO(3, startTime = "2024-03-01T09:00:00.000Z", primary = true),
            TransportMO(4, startTime = "2024-03-01T11:00:00.000Z", primary = true),
        )
        // Of the two open primary items, 4 is stored. It started later (11:00 against 09:00) and
        // also comes later in the list.
        assertEquals(4L, converter.fromList(list))
        // Reading the stored id back gives a list with only that monitored object.
        assertEquals(listOf(4L), converter.toList(converter.fromList(list)).map { it.monitoredObjectId })
        // The first two items hold no open primary entry, so nothing is stored.
        assertNull(converter.fromList(list.take(2)))
        assertTrue(converter.toList(null).isEmpty())
    }
}
