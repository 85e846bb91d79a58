/*
 * Describes an attachment by URL and type string, with helpers that classify it from the type or
 * from the URL's extension.
 */
package com.selvolio.telematics.core.data.api.general

import com.google.gson.annotations.SerializedName

data class ApiPayload(
    @SerializedName("thumb")
    val thumbUrl: String? = null,

    @SerializedName("type")
    val type: String? = null,

    @SerializedName("url")
    val url: String? = null
) {

    fun isValid(): Boolean = !url.isNullOrEmpty()

    /**
     * For "x/a.b.mp3" this gives "mp3". If the URL has no dot, the whole URL is returned.
     */
    fun extension(): String? = url?.substringAfterLast(".")

    fun name(): String? = url?.substringAfterLast("/")

    fun isAudio(): Boolean = type == "audio" || extension() == "mp3"

    /**
     * The extension check is case-sensitive, so "JPG" counts only when type is "image".
     */
    fun isImage(): Boolean = type == "image" || arrayOf("jpg", "png", "jpeg", "bmp", "svg").contains(extension())

    fun isFile(): Boolean = type == "file"
}
