/*
 * Gson shape for an attachment upload reply, holding a url and an optional thumbUrl.
 */
package com.selvolio.telematics.core.data.api.messenger.response

import com.google.gson.annotations.SerializedName

data class ApiMessengerUploadAttachmentResponse(
    @SerializedName(value = "url")
    val url: String?,
    @SerializedName(value = "thumbUrl")
    val thumbUrl: String? = null
){
    /**
     * Only url is checked, so a null or empty url gives false and thumbUrl plays no part.
     */
    fun isValid(): Boolean {
        return !url.isNullOrEmpty()
    }
}
