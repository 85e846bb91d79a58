package com.selvolio.telematics.core.data.app.messenger

import com.selvolio.telematics.core.data.api.messenger.request.ApiPatchChannelUsers
import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "messenger_channel")
class MessengerChannel {

    @PrimaryKey
    @NonNull
    @SerializedName("id")
    lateinit var id: String

    @SerializedName("title")
    lateinit var title: String

    @SerializedName("created")
    lateinit var created: String

    @SerializedName("creator")
    lateinit var creator: String

    @SerializedName("users")
    lateinit var users: List<String>

    @ColumnInfo(name = "new_msg_count")
    @SerializedName("newMsgCount")
    var newMsgCount: Int = 0

    @ColumnInfo(name = "new_msg_from")
    @SerializedName("newMsgFrom")
    var newMsgFrom: String? = null

    fun containsUser(id: String?): Boolean {
        return users.contains(id)
    }

    fun containsAllUser(users: ArrayList<String>): Boolean {
        // Equal only when sizes match and every given id is present; order is ignored.
        if (this.users.size != users.size) {
            return false
        }

        return this.users.containsAll(users)
    }

    fun patchUsers(patchChannelUsers: ApiPatchChannelUsers) {
        // Works on a copy, so the list is replaced rather than edited in place.
        val cUsers: ArrayList<String> = ArrayList(this.users)
        // Insert
        if (patchChannelUsers.insertList?.isNotEmpty() == true) {
            // Ids already present are added again.
            cUsers.addAll(patchChannelUsers.insertList)
        }
        // Remove
        if (patchChannelUsers.removeList?.isNotEmpty() == true) {
            cUsers.removeAll(patchChannelUsers.removeList)
        }

        this.users = cUsers.toList()
    }



}
