/*
 * Room access to the user table. Role queries filter by a substring match on the stored groups
 * text and return plain lists, LiveData or a paged factory. Writes go through upsertUser, which
 * tries an insert that ignores conflicts and, if the row already exists, updates it instead.
 * upsertUsers runs many upserts in one transaction.
 */
package com.selvolio.telematics.core.data.app.user.dao

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.selvolio.telematics.core.data.app.user.model.User
import com.selvolio.telematics.core.data.db.converter.ListUserGroupConverter

@Dao
interface UserDao {

    @Query("DELETE FROM user")
    fun clear()

    @Query("SELECT * FROM user ORDER BY name ASC")
    fun getUsers(): List<User>

    @Query("SELECT * FROM user ORDER BY name ASC")
    fun getAllUsers(): LiveData<List<User>>

    /**
     * groups holds the text form written by ListUserGroupConverter, so the role filter is a LIKE
     * on that text. Any row whose groups text contains "driver" anywhere matches.
     */
    @Query("SELECT * FROM user WHERE 1 = 1 AND groups LIKE '%driver%' ORDER BY name ASC")
    fun getDrivers(): List<User>

    @Query("SELECT * FROM user WHERE 1 = 1 AND groups LIKE '%driver%' ORDER BY name ASC")
    fun getDriversLive(): LiveData<List<User>>

    /**
     * The caller must supply the LIKE wildcards, as UserRepo.searchDrivers does. The pattern is
     * matched against normalized_name, not against name.
     */
    @Query("SELECT * FROM user WHERE 1 = 1 AND groups LIKE '%driver%' AND normalized_name LIKE :search")
    fun driversLivePaged(search: String): DataSource.Factory<Int, User>

    @Query("SELECT * FROM user WHERE 1 = 1 AND groups LIKE '%dispatcher%' ORDER BY name ASC")
    fun getDispatchers(): List<User>

    @Query("SELECT * FROM user WHERE 1 = 1 AND groups LIKE '%dispatcher%' ORDER BY name ASC")
    fun getDispatchersLive(): LiveData<List<User>>

    @Query("SELECT * FROM user WHERE 1 = 1 AND id = :id")
    fun getUserById(id: Long?): User?

    @Query("SELECT * FROM user WHERE 1 = 1 AND sso_id = :ssoId")
    fun getUserBySsoId(ssoId: String?): User?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(user: User): Long

    /**
     * With IGNORE, each user whose id already exists is left unchanged, and its slot in the
     * returned list is -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(users: List<User>): List<Long>

    @Query("UPDATE user SET client_id = :clientId, name = :name, surname = :surname, groups = :group, normalized_name = :normalizedName, deleted = :deleted WHERE id = :id")
    fun updateUser(id: Long, clientId: Long?, name: String?, surname: String?, group: String?, normalizedName: String?, deleted: Boolean)

    @Query("UPDATE user SET normalized_name = :normalizedName, deleted = :deleted WHERE id = :id")
    fun updateNormalizedName(id: Long, normalizedName: String?, deleted: Boolean)

    /**
     * All upserts share one transaction, so if one throws, the whole batch is rolled back.
     */
    @Transaction
    fun upsertUsers(users: List<User>) = users.forEach {
        upsertUser(it)
    }

    // An ignored insert returns -1, so the existing row is updated instead
    @Transaction
    fun upsertUser(user: User) = if (insert(user) == -1L) {
        // The id already exists, so every column except sso_id is rewritten. Groups are converted
        // to text, and the normalized name is recomputed from name and surname.
        updateUser(
            user.id,
            user.clientId,
            user.name,
            user.surName,
            ListUserGroupConverter().fromList(user.groups),
            user.normalizedFullName(),
            user.deleted
        )
    } else {
        // On a fresh insert, Room stored whatever normalizedName the entity carried, so it is
        // overwritten here with the computed value.
        updateNormalizedName(user.id, user.normalizedFullName(), user.deleted)
    }
}
