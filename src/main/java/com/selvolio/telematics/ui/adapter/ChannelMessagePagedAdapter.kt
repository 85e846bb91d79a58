/*
 * Shows a paged list of chat messages. getItemViewType picks an own-message row or an
 * other-message row by comparing the sender id with userId. onBindViewHolder builds each title
 * from the sender's name and a localized send time via titleWithDateTime. It also shows a sent or
 * seen mark on own messages outside group chats, hides empty text, and fills a nested six-column
 * grid with the message payload. Rows come from the paged base class through getItem, which may
 * return null, so every access is null-safe.
 */
package com.selvolio.telematics.ui.adapter

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvolio.telematics.R
import com.selvolio.telematics.core.ui.MessagesPagedListAdapterBase
import com.selvolio.telematics.core.util.ext.toDate
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class ChannelMessagePagedAdapter(
    private val context: Context?,
    private val userId: String? = null,
    private val isGroup: Boolean
) : MessagesPagedListAdapterBase<ChannelMessagePagedAdapter.ViewHolder>(userId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val adapterLayout = LayoutInflater.from(parent.context).inflate(
            when(viewType) {
                // View type 0, a message from someone else, inflates item_message whether or not
                // the chat is a group.
                0 -> {
                    if (!isGroup) R.layout.item_message else R.layout.item_message
                }
                else -> {
                    // Any other type, which getItemViewType sets to 1 for own messages, inflates
                    // item_message_owner.
                    if (!isGroup) R.layout.item_message_owner else R.layout.item_message_owner
                }
            }, parent, false)

        return ViewHolder(adapterLayout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = getItem(position)
        when {
            // Own message. The comparison uses Kotlin ==, so a null userId and a null senderId
            // also take this branch. The sender name is replaced by the localized "you" text.
            userId == item?.message?.senderId -> {
                holder.title.text = titleWithDateTime(context?.getString(R.string.messenger_you), item?.message?.created)
                // In one-to-one chats the mark shows the seen icon when isSeenByOther(userId)
                // holds and the sent icon otherwise. Group rows hide the mark. seen is accessed
                // with ?. because a layout may lack that view.
                if (!isGroup) {
                    holder.seen?.visibility = View.VISIBLE
                    holder.seen?.setImageResource(
                        if (item != null && item.isSeenByOther(userId)) R.drawable.ic_message_seen_mark else R.drawable.ic_message_sent_mark
                    )
                } else {
                    holder.seen?.visibility = View.GONE
                }
            }
            item?.user != null -> {
                holder.title.text = titleWithDateTime(item.user?.fullName(), item.message!!.created)
            }
            else -> {
                // No user is attached, so the title starts with an empty name followed by ", " and
                // the time.
                holder.title.text = titleWithDateTime("", item?.message?.created)
            }
        }

        // Text is hidden for both null and empty strings and shown again otherwise, so a recycled
        // row never keeps an earlier visibility.
        if (item?.message?.text.isNullOrEmpty()) {
            holder.text.visibility = View.GONE
        } else {
            holder.text.visibility = View.VISIBLE
            holder.text.text = item?.message?.text
        }

        if (item?.message?.payload.isNullOrEmpty()) {
            holder.attachments?.visibility = View.GONE
        } else {
            holder.attachments?.visibility = View.VISIBLE

            // A new payload adapter and layout manager are created on every bind, so a recycled
            // row shows only the current message's attachments. Taps go to payloadClickListener
            // from the base class.
            val adapter = MessagePayloadAdapter(
                      item?.message?.payload
                    , payloadClickListener
            )

            val layoutManager = GridLayoutManager(context, 6)
            // Attachments of view type 1 take the whole row, the rest one of six columns
            layoutManager.spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if(adapter.getItemViewType(position) == 1) 6 else 1
                }
            }
            holder.attachments?.layoutManager = layoutManager
            holder.attachments?.adapter = adapter
        }
    }

    /**
     * Returns the person alone when created is null, empty or not parsed by toDate. Otherwise it
     * builds a SimpleDateFormat pattern of "H:mm", prefixed by the quoted placeholder for today,
     * or by "d.M." and the placeholder for other days, using the device's default locale and time
     * zone.
     */
    private fun titleWithDateTime(person: String?, created: String?): String? {
        if (created.isNullOrEmpty()) return person
        val date = created.toDate() ?: return person
        val dateFormat = StringBuilder()
        // '$1' is a placeholder replaced by the localized "at" text after formatting
        val stringRes = if (DateUtils.isToday(date.time)) {
            dateFormat.append("'$1' ")
            context?.getString(R.string.messenger_date_time_today_at)
        } else {
            dateFormat.append("d.M. '$1' ")
            context?.getString(R.string.messenger_date_time_at)
        }
        dateFormat.append("H:mm")
        val formatter = SimpleDateFormat(dateFormat.toString(), Locale.getDefault())
        formatter.timeZone = TimeZone.getDefault()
        // Example: for sender P, a message sent today at 14:05 formats as "$1 14:05" and becomes
        // "P, " + the today-at text + " 14:05". One sent on 3 July at 9:30 formats as "3.7. $1
        // 9:30". With a null context the placeholder is replaced by nothing.
        return "$person, ${formatter.format(date).replace("\$1", stringRes ?: "")}"
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Must match the own-message test in onBindViewHolder, so that own rows get
        // item_message_owner.
        return if (item?.message?.senderId == userId) 1 else 0
    }

    /**
     * title and text have non-null types, so both layouts must contain those ids or construction
     * fails. seen and attachments are nullable and are only used through ?.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.itemMessage_Title)
        var text: TextView = itemView.findViewById(R.id.itemMessage_Text)
        var seen: ImageView? = itemView.findViewById(R.id.itemMessage_Read)
        val attachments: RecyclerView? = itemView.findViewById(R.id.itemMessage_Attachments)
    }
}
