package com.selvolio.telematics.core.data.app.messenger

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MessengerSeen {

    @SerializedName("user")
    lateinit var user: String

    @SerializedName(value = "date")
    lateinit var seen: String

    @Expose(serialize = false, deserialize = false)
    lateinit var channelId: String

    @Expose(serialize = false, deserialize = false)
    lateinit var messageId: String
}
