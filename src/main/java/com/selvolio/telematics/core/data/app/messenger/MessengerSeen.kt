/*
 * Holds one read receipt as a Room row keyed by user and message, and also as a Gson model. Only
 * user and date are named in JSON. The channelId and messageId fields carry @Expose with both
 * flags false, and MessengerMessage.addSeen fills them in.
 */
package com.selvolio.telematics.core.data.app.messenger

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Entity(tableName = "messenger_message_seen", primaryKeys = ["user_id", "message_id"])
class MessengerSeen {

    @NonNull
    @ColumnInfo(name = "user_id")
    @SerializedName("user")
    lateinit var user: String

    /**
     * The Kotlin field is named seen, but both the column and the JSON key are "date".
     */
    @ColumnInfo(name = "date")
    @SerializedName(value = "date")
    lateinit var seen: String

    @ColumnInfo(name = "channel_id")
    @Expose(serialize = false, deserialize = false)
    lateinit var channelId: String

    @NonNull
    @ColumnInfo(name = "message_id")
    @Expose(serialize = false, deserialize = false)
    lateinit var messageId: String
}
