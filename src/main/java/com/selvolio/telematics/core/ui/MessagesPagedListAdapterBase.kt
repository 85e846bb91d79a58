/*
 * Paged adapter base for chat messages paired with seen-user data; items match by message id and
 * count as unchanged only when equal. View types come from whether the sender is userId and from
 * the kind of the first payload. item gives a bounds-checked lookup, and isNewMessage uses it to
 * compare a candidate with the first or last entry.
 */
package com.selvolio.telematics.core.ui

import android.util.Log
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.selvolio.telematics.core.data.app.general.Payload
import com.selvolio.telematics.core.data.app.wrapper.MessageSeenUser
import com.selvolio.telematics.core.util.ext.toJson

abstract class MessagesPagedListAdapterBase<VH : RecyclerView.ViewHolder> constructor(
    private val userId: String?
) : PagedListAdapter<MessageSeenUser, VH>(DIFF_CALLBACK) {
    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<MessageSeenUser>() {
            override fun areItemsTheSame(
                oldItem: MessageSeenUser,
                newItem: MessageSeenUser
            ): Boolean = oldItem.message.id() == newItem.message.id()

            override fun areContentsTheSame(
                oldItem: MessageSeenUser,
                newItem: MessageSeenUser
            ): Boolean = oldItem == newItem
        }
    }

    protected var payloadClickListener: ((Payload) -> Unit)? = null

    fun setOnPayloadClickListener(listener: (Payload) -> Unit) {
        this.payloadClickListener = listener
    }

    /**
     * Outgoing messages map to 0 (no payload), 1 (image or audio) and 2 (other attachment),
     * incoming ones to 3, 4 and 5, so an incoming message with audio first gives 4. A null item
     * counts as outgoing when userId is null too.
     */
    override fun getItemViewType(position: Int): Int {
        val messageSeen = item(position)
        val message = messageSeen?.message
        val isOutcome = message?.senderId == userId
        val payloads = message?.payload
        val payloadType = attachmentType(payloads)

        // view type depends on the sender (own or other) and the attachment kind
        return when {
            isOutcome && payloadType == 0 -> 0
            (isOutcome && payloadType == 1) || (isOutcome && payloadType == 2) -> 1
            isOutcome && payloadType == 3 -> 2
            !isOutcome && payloadType == 0 -> 3
            (!isOutcome && payloadType == 1) || (!isOutcome && payloadType == 2) -> 4
            !isOutcome && payloadType == 3 -> 5
            else -> 6
        }
    }

    /**
     * Only the first payload is inspected, and image is checked before audio.
     */
    private fun attachmentType(payloads: List<Payload>?): Int {
        return if (payloads.isNullOrEmpty()) {
            0
        } else {
            if (payloads[0].isImage()) {
                1
            } else {
                if (payloads[0].isAudio()) {
                    2
                } else 3
            }
        }
    }

    /**
     * Out-of-range positions and exceptions both come back as null.
     */
    fun item(position: Int): MessageSeenUser? {
        try {
            if (position < 0 || position >= itemCount) {
                return null
            }

            return getItem(position)
        } catch (ex: Exception) {
        }

        return null
    }

    /**
     * reverse picks item(0) as the reference instead of the last entry. The result is true for an
     * empty adapter, or for a message from userId created after the reference, e.g. 150 against
     * 100; an exception such as a null reference is logged and gives false.
     */
    fun isNewMessage(item: MessageSeenUser?, reverse: Boolean = false): Boolean {
        try {
            val lastItem = if (reverse) item(0) else item(itemCount - 1)
            Log.d("MessengerAdapter", "LastItem: ${lastItem.toJson()}, Item: ${item.toJson()}")

            val message = item?.message
            if (message != null) {
                if (itemCount == 0) {
                    return true
                }
                val lastPlaceholderId = lastItem?.message?.placeholderId
                val samePlaceholder = (!lastPlaceholderId.isNullOrEmpty() || message.placeholderId.isNotEmpty()) &&
                        lastItem?.message?.placeholderId == message.placeholderId
                if (!samePlaceholder && lastItem?.message?.created!! < message.created && message.senderId == userId) {
                    return true
                }
                return lastItem!!.message.created < message.created && message.senderId == userId
            }
        } catch (e: Exception) {
            Log.e("MessengerAdapter", "Failed", e)
        }

        return false
    }
}
