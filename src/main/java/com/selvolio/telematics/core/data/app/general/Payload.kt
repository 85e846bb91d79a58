/*
 * Gson-mapped attachment reference whose checks derive the file name and extension from the URL
 * text after its last slash or dot.
 */
package com.selvolio.telematics.core.data.app.general

import com.google.gson.annotations.SerializedName

data class Payload(
    @SerializedName("thumb")
    val thumbUrl: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("url")
    val url: String? = null,
) {
    fun isValid() = !url.isNullOrEmpty()
    fun extension() = url?.substringAfterLast(".")
    fun name() = url?.substringAfterLast("/")
    /**
     * Audio matches on the type alone or on an mp3 extension, while images need both.
     */
    fun isAudio() = type == "audio" || extension() == "mp3"
    fun isImage() =
        type == "image" && (extension() == "jpg" || extension() == "png" || extension() == "jpeg" || extension() == "bmp" || extension() == "svg")

    fun isFile() = type == "file"
}
