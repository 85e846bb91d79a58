/*
 * Shows a chat's messages; assigning items passes the old and new lists to autoNotify, matching
 * rows by message id and comparing contents by equality. Messages whose senderId equals userId use
 * the owner layout with a sent or seen mark, and others use the plain layout. Each title joins the
 * sender name with the creation time.
 */
package com.selvolio.telematics.ui.adapter

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvolio.telematics.R
import com.selvolio.telematics.core.util.ext.autoNotify
import com.selvolio.telematics.core.util.ext.toDate
import com.selvolio.telematics.data.model.messenger.MessageUserItem

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.properties.Delegates

class ChannelMessageAdapter(private val context: Context?, private val userId: String? = null) : RecyclerView.Adapter<ChannelMessageAdapter.ViewHolder>() {

    var items: List<MessageUserItem> by Delegates.observable(emptyList()) { _, old, new ->
        autoNotify(old, new, { o, n -> o.message.id == n.message.id }, { o, n -> o == n })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(if (viewType == 0) R.layout.item_message else R.layout.item_message_owner, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        // Same test as getItemViewType, so this branch only runs on holders inflated from the
        // owner layout.
        if (userId == item.message.senderId){
            holder.title.text = titleWithDateTime(context?.getString(R.string.messenger_you), item.message.created)
            holder.seen?.setImageResource(if (item.message.isSeen()) R.drawable.ic_message_seen_mark else R.drawable.ic_message_sent_mark)
        } else {
            if (item.user != null)
                // Without a user the name is empty, so the title begins with a comma before the
                // time.
                holder.title.text = titleWithDateTime(item.user?.fullName(), item.message.created)
            else
                holder.title.text = titleWithDateTime("", item.message.created)
        }

        holder.text.text = item.message.text
    }

    private fun titleWithDateTime(person: String?, created: String?): String? {
        // Without a creation time the title is the name alone, with no comma.
        if (created.isNullOrEmpty()) return person // No date time

        // Convert datetime
        val date = created.toDate() ?: Date(0)

        val format = StringBuilder()
        if (!DateUtils.isToday(date.time)) {
            // Text in single quotes is literal, so for 5 March at 14:07 on another day the pattern
            // d.M. 'X 'H:mm, with X the messenger_date_time_at string, renders 5.3. X 14:07.
            format.append("d.M. '" + context?.getString(R.string.messenger_date_time_at) + " '")
        } else {
            format.append("'" + context?.getString(R.string.messenger_date_time_today_at) + " '")
        }

        format.append("H:mm")
        val simpleDateFormat = SimpleDateFormat(format.toString(), Locale.getDefault())
        simpleDateFormat.timeZone = TimeZone.getDefault()

        return "$person, ${simpleDateFormat.format(date)}"
    }

    override fun getItemCount(): Int = items.size

    /**
     * Derived from the hash of the message id, so equal ids always give equal item ids.
     */
    override fun getItemId(position: Int): Long = items[position].message.id.hashCode().toLong()

    override fun getItemViewType(position: Int): Int = if (items[position].message.senderId == userId) 1 else 0

    /**
     * Application ViewHolder.
     *
     * @constructor Default constructor.
     */
    class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        val title: TextView = itemView.findViewById(R.id.itemMessage_Title)
        var text: TextView = itemView.findViewById(R.id.itemMessage_Text)
        /**
         * Nullable because findViewById returns null when a layout lacks the view; only
         * own-message rows set it.
         */
        var seen: ImageView? = itemView.findViewById(R.id.itemMessage_Read)
    }
}
