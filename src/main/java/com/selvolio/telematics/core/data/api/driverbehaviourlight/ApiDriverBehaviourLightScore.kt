/*
 * Carries four scores (economy, safety, ecology, overall) that Gson fills from same-named JSON
 * keys, each kept as a generic Number until read.
 */
package com.selvolio.telematics.core.data.api.driverbehaviourlight

import com.google.gson.annotations.SerializedName

data class ApiDriverBehaviourLightScore(
    @SerializedName("economy") val economy: Number,
    @SerializedName("safety") val safety: Number,
    @SerializedName("ecology") val ecology: Number,
    @SerializedName("overall") val overall: Number
)
