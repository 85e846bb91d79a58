/*
 * Room database definition that declares twelve entity tables and exposes eight DAO getters for
 * reading and writing them. Room's annotation processor generates the concrete subclass and each
 * DAO implementation from these declarations. The entity list, the schema version and the
 * converters together must match the tables stored on the device.
 */
package com.selvolio.telematics.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.selvolio.telematics.core.data.app.loginhistory.DriverLoginHistory
import com.selvolio.telematics.core.data.app.loginhistory.dao.DriverLoginHistoryDao
import com.selvolio.telematics.core.data.app.messenger.MessengerChannel
import com.selvolio.telematics.core.data.app.messenger.MessengerMessage
import com.selvolio.telematics.core.data.app.messenger.MessengerSeen
import com.selvolio.telematics.core.data.app.messenger.dao.MessengerDao
import com.selvolio.telematics.core.data.app.monitoredobject.MonitoredObject
import com.selvolio.telematics.core.data.app.monitoredobject.dao.MonitoredObjectDao
import com.selvolio.telematics.core.data.app.sync.dao.SyncDeviceDao
import com.selvolio.telematics.core.data.app.sync.model.SyncMonitoredObject
import com.selvolio.telematics.core.data.app.sync.model.SyncUser
import com.selvolio.telematics.core.data.app.transport.dao.TransportDao
import com.selvolio.telematics.core.data.app.transport.model.Transport
import com.selvolio.telematics.core.data.app.transport.model.TransportPlace
import com.selvolio.telematics.core.data.app.transport.model.TransportPlaceTask
import com.selvolio.telematics.core.data.app.user.dao.UserDao
import com.selvolio.telematics.core.data.app.user.model.User
import com.selvolio.telematics.core.data.app.wrapper.dao.WrapperDao
import com.selvolio.telematics.core.data.db.converter.ListPayloadConverter
import com.selvolio.telematics.core.data.db.converter.ListStringConverter
import com.selvolio.telematics.core.data.db.converter.ListStructuredAddressConverter
import com.selvolio.telematics.core.data.db.converter.ListTransportMOConverter
import com.selvolio.telematics.core.data.db.converter.ListTransportPlaceEventRuleConverter
import com.selvolio.telematics.core.data.db.converter.ListTransportPlaceEventStateConverter
import com.selvolio.telematics.core.data.db.converter.ListUserGroupConverter
import com.selvolio.telematics.core.data.db.converter.TransportPlaceCenterConverter
import com.selvolio.telematics.core.notification.db.dao.NotificationDao
import com.selvolio.telematics.core.notification.db.model.DBNotification

/**
 * Only listed entities become tables here. If any entity's fields change, the version must rise
 * with a migration or destructive fallback, or Room refuses to open an existing database. With
 * exportSchema false, no schema JSON file is written for migration tests.
 */
@Database(
    entities = [
        User::class, MonitoredObject::class, MessengerChannel::class, MessengerMessage::class, MessengerSeen::class,
        Transport::class, TransportPlace::class, TransportPlaceTask::class, SyncUser::class, SyncMonitoredObject::class,
        DriverLoginHistory::class, DBNotification::class,
    ],
    version = 1,
    exportSchema = false,
)
/**
 * Converters registered at database level are available to every entity and DAO. They turn list or
 * object fields into column values that Room can store.
 */
@TypeConverters(
    ListPayloadConverter::class, ListStringConverter::class, ListStructuredAddressConverter::class,
    ListTransportMOConverter::class, ListTransportPlaceEventRuleConverter::class,
    ListTransportPlaceEventStateConverter::class, ListUserGroupConverter::class, TransportPlaceCenterConverter::class,
)
/**
 * Abstract so that Room can generate the implementation; callers get DAOs only through the getters
 * below.
 */
abstract class AppDispatcherDatabase : RoomDatabase() {

    abstract fun userDao(): UserDao

    // Monitored object
    abstract fun monitoredObjectDao(): MonitoredObjectDao

    // Messenger
    abstract fun messageDao(): MessengerDao

    // Transport
    abstract fun transportDao(): TransportDao

    // Wrapper
    abstract fun wrapperDao(): WrapperDao

    // Notifications
    abstract fun notificationDao(): NotificationDao

    // Driver device sync and login history
    abstract fun syncDeviceDao(): SyncDeviceDao

    abstract fun driverLoginHistoryDao(): DriverLoginHistoryDao
}
