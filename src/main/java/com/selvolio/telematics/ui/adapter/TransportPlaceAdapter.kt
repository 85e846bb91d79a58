/*
 * Shows transport places as RecyclerView rows, each with a title, a task icon, a done mark, the
 * planned date and time, an actual-or-estimated time and an optional distance and duration line.
 * Setting `items` diffs the old list against the new one, and `getItemViewType` then picks one of
 * two layouts for each row. `onBindViewHolder` fills the chosen layout from the place. A click
 * looks up the place at the holder's current position in `items` and passes it to the listener set
 * by `setOnItemClickListener`.
 */
package com.selvolio.telematics.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.selvolio.telematics.R
import com.selvolio.telematics.core.data.app.transport.model.TransportPlace
import com.selvolio.telematics.core.util.DateTimeUtil
import com.selvolio.telematics.core.util.ext.autoNotify
import com.selvolio.telematics.core.util.ext.clickListen
import com.selvolio.telematics.core.util.ext.color
import com.selvolio.telematics.core.util.ext.name
import com.selvolio.telematics.core.util.ext.toDate
import com.selvolio.telematics.core.util.ext.toTimestampString
import com.selvolio.telematics.util.extensions.color
import com.selvolio.telematics.util.extensions.icon
import com.selvolio.telematics.util.extensions.isComplete
import kotlin.properties.Delegates

class TransportPlaceAdapter(private val context: Context?) : RecyclerView.Adapter<TransportPlaceAdapter.ViewHolder>() {

    /**
     * Each new list is compared with the old one: places with equal ids count as the same row, and
     * `==` decides whether that row changed.
     */
    var items: List<TransportPlace> by Delegates.observable(listOf()) { _, old, new ->
        autoNotify(old, new, { o, n -> o.id == n.id }) { o, n -> o == n }
    }

    private var itemClickListener: ((TransportPlace) -> Unit)? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rtaTime = itemView.findViewById<TextView>(R.id.itemTransportRta)!!
        val etaTime = itemView.findViewById<TextView>(R.id.itemTransportEta)!!
        val rtaDay = itemView.findViewById<TextView>(R.id.itemTransportDay)!!
        val rtaMonth = itemView.findViewById<TextView>(R.id.itemTransportMonth)!!
        val title = itemView.findViewById<TextView>(R.id.itemTransportTitle)!!
        // only present in the layout with a description
        val desc: TextView? = itemView.findViewById(R.id.itemTransportDesc)
        val icon = itemView.findViewById<ImageView>(R.id.itemTransportTaskIcon)!!
        val done = itemView.findViewById<ImageView>(R.id.itemTransportTaskDone)!!
    }

    fun setOnItemClickListener(listener: (TransportPlace) -> Unit) {
        this.itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutId = when (viewType) {
            1 -> R.layout.item_transport_task_desc
            else -> R.layout.item_transport_task
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        // The position comes from the holder when it is clicked, so the place is read from the
        // current list; with no listener set, a click does nothing.
        return ViewHolder(view).clickListen { adapterPosition, _ ->
            itemClickListener?.invoke(items[adapterPosition])
        }
    }

    override fun getItemCount(): Int = items.count()

    override fun getItemId(position: Int): Long {
        // The row id is the hash of the place id, widened to Long.
        return items[position].id.hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        val place = items[position]
        val distance = place.distance ?: 0
        val duration = place.duration ?: 0

        // Null counts as zero, so a place with a null distance and a duration of 600 gets type 1
        // and the layout with a description. This is the same test `onBindViewHolder` uses before
        // it writes the description.
        return if (distance == (0).toLong() && duration == (0).toLong()) 0 else 1
    }

    @DrawableRes
    private fun taskPlaceHolder(position: Int): Int {
        if (items.size == 2) {
            return when (position) {
                0 -> R.drawable.ic_transport_load
                1 -> R.drawable.ic_transport_unload
                else -> 0
            }
        } else {
            return 0
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.title.text = item.name()
        // An icon value of 0 means the place has none of its own, so the fallback is used.
        val icon = item.icon().let { if (it == 0) taskPlaceHolder(position) else it }
        holder.icon.setImageResource(icon)
        holder.done.visibility = if (item.isComplete()) View.VISIBLE else View.GONE
        // Holders are recycled, so the date fields are cleared first; without this, a place with
        // no rta would show the previous row's date.
        holder.rtaTime.text = null
        holder.rtaDay.text = null
        holder.rtaMonth.text = null
        item.rta?.toDate()?.let { rtaDate ->
            holder.rtaTime.text = rtaDate.toTimestampString("HH:mm")
            holder.rtaDay.text = rtaDate.toTimestampString("dd")
            holder.rtaMonth.text = rtaDate.toTimestampString("MM")
        }
        val ata = item.ata
        holder.etaTime.text = null
        (ata ?: item.eta).toDate()?.let { date ->
            holder.etaTime.text = date.toTimestampString("HH:mm")
        }
        if (!ata.isNullOrEmpty()) {
            holder.etaTime.setTextColor(R.color.black.color(context))
        } else {
            holder.etaTime.setTextColor(item.color(context))
        }

        val distance = item.distance ?: 0
        val duration = item.duration ?: 0

        // For example, a distance of 12500 is shown as 12, because the division is integer, and a
        // duration of 90 is passed on as 90000. With a null context, the description is left as it
        // was.
        if (distance != 0L || duration != 0L) {
            context?.let {
                holder.desc?.text = String.format(
                    it.getString(R.string.distance_detail),
                    distance / 1000,
                    DateTimeUtil.timeToFormat(duration * 1000)
                )
            }
        }


    }

}
