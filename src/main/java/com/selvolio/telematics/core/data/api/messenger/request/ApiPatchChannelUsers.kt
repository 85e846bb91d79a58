/*
 * Gson body listing user strings to add under "insert" and to remove under "remove", with both
 * lists empty by default.
 */
package com.selvolio.telematics.core.data.api.messenger.request

import com.google.gson.annotations.SerializedName

data class ApiPatchChannelUsers(
    @SerializedName("insert")
    val insertList: ArrayList<String> = arrayListOf(),
    @SerializedName("remove")
    val removeList: ArrayList<String> = arrayListOf()
) {
    /**
     * False only when both lists are empty; for example, one inserted name and no removals gives
     * true.
     */
    fun hasChanges(): Boolean {
        return insertList.isNotEmpty() || removeList.isNotEmpty()
    }
}
