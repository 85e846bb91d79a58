/*
 * Holds one user as a Room row and as a Gson-mapped JSON object. normalizedName is stored in the
 * database but marked with Expose false for both directions. The name helpers build display and
 * search strings, and the role checks scan groups.
 */
package com.selvolio.telematics.core.data.app.user.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.selvolio.telematics.core.util.ext.removeAccents
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Locale

@Entity(tableName = "user")
class User {

    @PrimaryKey
    @SerializedName("id")
    var id = 0L

    @ColumnInfo(name = "sso_id")
    @SerializedName("sso_id")
    var ssoId: String? = null

    @SerializedName("name")
    var name: String? = null

    @ColumnInfo(name = "surname")
    @SerializedName("surname")
    var surName: String? = null

    @ColumnInfo(name = "client_id")
    @SerializedName("clientId")
    var clientId: Long? = -1L

    @SerializedName(value = "groups", alternate = ["Groups"])
    var groups: List<UserGroup>? = emptyList()

    @SerializedName("deleted")
    var deleted = false

    /**
     * Nulls are printed literally, so name "Ana" with a null surName gives "Ana null".
     */
    fun fullName() = "$name $surName"

    @Suppress("TooGenericExceptionCaught")
    fun capitalizedFullName() = try {
        buildString {
            append("${name?.substring(0, 1)?.uppercase(Locale.getDefault())}${name?.substring(1)} ")
            append("${surName?.substring(0, 1)?.uppercase(Locale.getDefault())}${surName?.substring(1)}")
        }
    } catch (e: Exception) {
        fullName()
    }

    @ColumnInfo(name = "normalized_name")
    @Expose(deserialize = false, serialize = false)
    var normalizedName: String? = null

    /**
     * This is the value upsertUser writes to normalized_name, which driversLivePaged searches.
     */
    fun normalizedFullName() = fullName().removeAccents()

    /**
     * A null group list counts as not a dispatcher.
     */
    fun isDispatcher() = groups?.any { it.isDispatcher() } ?: false

    fun isDriver() = groups?.any { it.isDriver() } ?: false

}
