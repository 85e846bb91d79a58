package com.selvolio.telematics.data.db

import androidx.room.RoomDatabase
import com.selvolio.telematics.core.data.app.messenger.dao.MessengerDao
import com.selvolio.telematics.core.data.app.monitoredobject.dao.MonitoredObjectDao
import com.selvolio.telematics.core.data.app.transport.dao.TransportDao
import com.selvolio.telematics.core.data.app.user.dao.UserDao
import com.selvolio.telematics.core.data.app.wrapper.dao.WrapperDao
import com.selvolio.telematics.core.notification.db.dao.NotificationDao

/**
 * Room generates the implementation, and each abstract accessor returns a DAO from that generated
 * class.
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
}
