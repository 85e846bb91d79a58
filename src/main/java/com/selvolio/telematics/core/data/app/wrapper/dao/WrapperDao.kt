/*
 * Room reads that join messenger, user, sync and login-history tables and hand paged or observed
 * results to the repositories. Paged reads return a DataSource.Factory that LivePagedListBuilder
 * turns into pages of a LiveData list. Queries marked @Transaction load @Relation fields with
 * extra queries, and the transaction keeps the parent rows and their related rows in step.
 */
package com.selvolio.telematics.core.data.app.wrapper.dao

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.selvolio.telematics.core.data.app.sync.model.SyncMonitoredObject
import com.selvolio.telematics.core.data.app.sync.model.SyncUser
import com.selvolio.telematics.core.data.app.wrapper.MessageSeenUser
import com.selvolio.telematics.core.data.app.wrapper.UserChannel

/**
 * Reads that join tables of several features. isAscending 0 sorts by created ascending, 1
 * descending.
 */
@Dao
interface WrapperDao {

    /**
     * With isAscending 0 the first CASE yields created and the second NULL, sorting ascending;
     * with 1 the reverse. Any other value leaves both NULL and the order unspecified.
     */
    @Transaction
    @Query("SELECT * FROM messenger_message WHERE channel_id IN (:channelIds) ORDER BY CASE WHEN :isAscending = 0 THEN created END ASC, CASE WHEN :isAscending = 1 THEN created END DESC")
    fun getMessagesPaged(channelIds: Array<String>, isAscending: Int): DataSource.Factory<Int, MessageSeenUser>

    /**
     * Keeps only messages strictly newer than from; a null from compares as NULL and returns no
     * rows.
     */
    @Transaction
    @Query("SELECT * FROM messenger_message WHERE channel_id IN (:channelIds) AND created > :from ORDER BY CASE WHEN :isAscending = 0 THEN created END ASC, CASE WHEN :isAscending = 1 THEN created END DESC")
    fun getMessagesPagedByFrom(channelIds: Array<String>, from: String?, isAscending: Int): DataSource.Factory<Int, MessageSeenUser>

    /**
     * The user.deleted = 0 and groups tests in WHERE also drop channels whose creator has no user
     * row, so only channels created by a driver are counted.
     */
    @Query("SELECT COUNT(messenger_channel.id) FROM messenger_channel LEFT JOIN user ON user.sso_id = messenger_channel.creator WHERE messenger_channel.new_msg_count > 0 AND messenger_channel.users LIKE :usersString AND user.deleted = 0 AND user.groups LIKE '%driver%'")
    fun observeDispatcherUnreadMessagesCount(usersString: String?): LiveData<Int>

    /**
     * Each driver that isn't deleted comes with the channel whose creator is that driver's sso_id,
     * or null.
     */
    @Transaction
    @Query("SELECT * FROM user WHERE groups LIKE '%driver%' AND deleted = 0")
    fun getDriverChannelPaged(): DataSource.Factory<Int, UserChannel>

    /**
     * argName is a LIKE pattern on normalized_name. Drivers with no login history have a NULL
     * last_login, which SQLite sorts last in DESC, so they follow by name after drivers who have
     * logged in.
     */
    @Query("SELECT sync_user.* FROM sync_user LEFT JOIN driver_login_history ON sync_user.sso_id = driver_login_history.sso_id WHERE sync_user.sso_id IS NOT NULL AND sync_user.deleted = 0 AND sync_user.normalized_name LIKE :argName ORDER BY driver_login_history.last_login DESC, sync_user.normalized_name ASC")
    fun searchSyncDriversPagedByLoginHistory(argName: String?): DataSource.Factory<Int, SyncUser>

    @Query("SELECT sync_user.* FROM sync_user LEFT JOIN driver_login_history ON sync_user.sso_id = driver_login_history.sso_id WHERE sync_user.sso_id IS NOT NULL AND sync_user.deleted = 0 ORDER BY driver_login_history.last_login DESC, sync_user.normalized_name ASC")
    fun getSyncDriversPagedByLoginHistory(): DataSource.Factory<Int, SyncUser>

    /**
     * GROUP BY keeps one row per object when it has several login-history rows; objects never
     * logged in with get a NULL last_login and come last.
     */
    @Query("SELECT sync_monitored_object.* FROM sync_monitored_object LEFT JOIN driver_login_history ON sync_monitored_object.id = driver_login_history.monitored_object_id WHERE sync_monitored_object.deleted = 0 AND sync_monitored_object.registration_number LIKE :argName GROUP BY sync_monitored_object.id ORDER BY driver_login_history.last_login DESC, sync_monitored_object.registration_number ASC")
    fun searchSyncMonitoredObjectsByLoginHistory(argName: String?): DataSource.Factory<Int, SyncMonitoredObject>

    @Query("SELECT sync_monitored_object.* FROM sync_monitored_object LEFT JOIN driver_login_history ON sync_monitored_object.id = driver_login_history.monitored_object_id WHERE sync_monitored_object.deleted = 0 GROUP BY sync_monitored_object.id ORDER BY driver_login_history.last_login DESC, sync_monitored_object.registration_number ASC")
    fun getSyncMonitoredObjectsPagedByLoginHistory(): DataSource.Factory<Int, SyncMonitoredObject>
}
