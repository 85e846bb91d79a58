/*
 * Shows route trips as a flat RecyclerView list in which day headers expand in place to show their
 * trip rows. The list is held in items. Assigning a whole new list diffs it through autoNotify.
 * Expanding and collapsing edit the same list in place and send their own change notices. A header
 * click collapses the currently selected parent, if any, and expands the clicked one. At most one
 * parent is open at a time, and the selected position is reported to the listener set through
 * setOnSelectedListener.
 */
package com.selvolio.telematics.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvolio.telematics.R
import com.selvolio.telematics.core.util.DateTimeUtil
import com.selvolio.telematics.core.util.ext.address
import com.selvolio.telematics.core.util.ext.autoNotify
import com.selvolio.telematics.core.util.ext.clickListen
import com.selvolio.telematics.core.util.ext.toDate
import com.selvolio.telematics.core.util.ext.toDateFormat
import com.selvolio.telematics.data.model.trip.v2.RouteTripChild
import com.selvolio.telematics.data.model.trip.v2.RouteTripItem
import com.selvolio.telematics.data.model.trip.v2.RouteTripParent

import kotlin.math.round
import kotlin.properties.Delegates

class RouteTripGroupAdapterV3(
    private val context: Context,
    private val lang: String = "en",
    private val rn:String? = null
) :
    RecyclerView.Adapter<RouteTripGroupAdapterV3.BaseHolder>() {

    /**
     * Only reassigning the property runs autoNotify, matching rows by id and rebinding them when
     * they are unequal. The addAll and removeAll calls in expandItem and collapseItem do not pass
     * through this setter, so those methods notify the adapter themselves.
     */
    var items: ArrayList<RouteTripItem> by Delegates.observable(arrayListOf()) { _, old, new ->
        autoNotify(old, new, { o, n -> o.id == n.id }, { o, n -> o == n })
    }
    /**
     * Holds the one parent whose children are currently inserted in items, or null when none is
     * open. bindHeader reads it to highlight that header.
     */
    private var selectedItem: RouteTripParent? = null

    fun clear() {
        // The selection is reset before the list is replaced, so headers rebound by the diff are
        // not highlighted.
        selectedItem = null
        items = arrayListOf()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        // Any view type other than TRIP_HEADER or TRIP_DETAIL gets the last-row layout, including
        // TRIP_DETAIL_LAST.
        val holder = when (viewType) {
            TRIP_HEADER -> {
                val layout = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_route, parent, false)
                HeaderViewHolder(layout)
            }
            TRIP_DETAIL -> {
                val layout = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_route_detail_new, parent, false)
                ViewHolder(layout)
            }
            else -> {
                val layout = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_route_detail_new_last, parent, false)
                ViewHolderLast(layout)
            }
        }
        // The click callback receives the clicked adapter position i. Only RouteTripParent rows
        // react to clicks.
        return holder.clickListen { i, view ->
            val item = items[i]
            when (item) {
                is RouteTripParent -> {
                    when {
                        // With nothing open, the clicked index is still valid, so it is passed
                        // straight to expandItem.
                        selectedItem == null -> {
                            val pos = expandItem(item, i)
                            if (pos != -1) onSelectedItemListener?.invoke(pos)
                        }
                        // Clicking the header that is already open collapses it, which toggles it
                        // closed.
                        selectedItem?.id == item.id -> {
                            collapseItem(selectedItem!!)
                        }
                        else -> {
                            // Collapsing first removes the old children. That can shift the
                            // clicked header's index, so expandItem is called without a position
                            // and looks the header up again.
                            collapseItem(selectedItem!!)
                            val pos = expandItem(item)
                            if (pos != -1) onSelectedItemListener?.invoke(pos)
                        }
                    }
                }
                else -> {
                    //do nothing
                }
            }
        }
    }

    fun setOnSelectedListener(listener: (Int) -> Unit) {
        onSelectedItemListener = listener
    }

    /**
     * Stays null until setOnSelectedListener is called, so expansion then reports nothing.
     */
    private var onSelectedItemListener: ((Int) -> Unit)? = null

    /**
     * Inserts the parent's children right after its header and returns the header position. For
     * example, a header at 3 with 4 children fills positions 4 to 7.
     */
    private fun expandItem(item: RouteTripParent, position: Int = -1): Int {
        selectedItem = item
        // The default of -1 means the caller has no reliable index, so the header is found by id.
        val pos = if (position == -1) getItemPosition(item) else position
        val i = pos + 1

        val size = item.list.size
        // Inserting at index itemCount is the same as appending, so this branch only separates the
        // middle of the list from its end.
        if (i < itemCount)
            items.addAll(i, item.list)
        else
            items.addAll(item.list)
        // The header is rebound so bindHeader can apply the highlight for the new selection.
        notifyItemChanged(pos)
        notifyItemRangeInserted(i, size)
        return pos
    }

    /**
     * The match needs both the TRIP_HEADER view type and the same id, so child rows that share an
     * id are not taken for the header.
     */
    private fun getItemPosition(item: RouteTripParent): Int {
        return items.indexOfFirst {
            it.itemViewType == TRIP_HEADER && item.id == it.id
        }
    }

    /**
     * Reverses expandItem. It clears the selection, removes the parent's children and tells the
     * adapter about the rows removed after the header.
     */
    private fun collapseItem(item: RouteTripParent) {
        selectedItem = null
        val pos = getItemPosition(item)
        val i = pos + 1

        val size = item.list.size
        // Removal is by element equality, not by index range.
        items.removeAll(item.list)

        // The header is rebound only when it was found, so its highlight is cleared.
        if (pos != -1)
            notifyItemChanged(pos)

        notifyItemRangeRemoved(i, size)
    }


    companion object {
        const val TRIP_HEADER = 0
        const val TRIP_DETAIL = 1
        const val TRIP_DETAIL_LAST = 2
    }

    /**
     * Common supertype, so one adapter can hold three holder layouts.
     */
    open class BaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class HeaderViewHolder(itemView: View) : BaseHolder(itemView) {
        val date: TextView? = itemView.findViewById(R.id.itemRouteDate)
        val summary: TextView? = itemView.findViewById(R.id.itemRouteSummary)
        /**
         * Sets the view's selected state, which lets state-based drawables mark the expanded
         * header.
         */
        fun highLight(value: Boolean) {
            itemView.isSelected = value
        }
    }

    class ViewHolder(itemView: View) : BaseHolder(itemView) {
        val arrow: ImageView? = itemView.findViewById(R.id.itemRouteDetailTripArrow)
        val address: TextView? = itemView.findViewById(R.id.itemRouteDetailAddress)
        val standTime: TextView? = itemView.findViewById(R.id.itemRouteDetailStandTime)
        val startTime: TextView? = itemView.findViewById(R.id.itemRouteDetailTimeStart)
        val endTime: TextView? = itemView.findViewById(R.id.itemRouteDetailTimeEnd)
        val duration: TextView? = itemView.findViewById(R.id.itemRouteDetailDuration)
        val distance: TextView? = itemView.findViewById(R.id.itemRouteDetailDistance)
        val driver: TextView? = itemView.findViewById(R.id.itemRouteDetailDriver)
        val vehicle: TextView? = itemView.findViewById(R.id.itemRouteDetailVehicle)
    }

    class ViewHolderLast(itemView: View) : BaseHolder(itemView) {

        val address: TextView? = itemView.findViewById(R.id.itemRouteDetailAddress)
        val standTime: TextView? = itemView.findViewById(R.id.itemRouteDetailStandTime)
    }

    /**
     * The view type comes from the data item itself, so the casts in onBindViewHolder match the
     * holder built in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].itemViewType
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        val dataItem = items[position]
        when (getItemViewType(position)) {
            TRIP_HEADER -> {
                bindHeader(holder as HeaderViewHolder, dataItem as RouteTripParent)
            }

            TRIP_DETAIL -> {
                bindDetail(holder as ViewHolder, dataItem as RouteTripChild)
            }

            TRIP_DETAIL_LAST -> {
                bindDetailLast(holder as ViewHolderLast, dataItem as RouteTripChild)
            }
        }
    }

    private fun bindHeader(holder: HeaderViewHolder, item: RouteTripParent) {
        holder.date?.text = item.titleDay
        // The distance is divided by 1000 and rounded to a whole number, so 12345 becomes 12. The
        // duration is formatted by DateTimeUtil.timeToFormat.
        holder.summary?.text = context.getString(R.string.distance_detail_trip).format(
            round(item.distance / 1000.0).toLong(), DateTimeUtil.timeToFormat(item.duration.toLong())
        )
        holder.highLight(selectedItem?.id == item.id)
    }

    private fun bindDetail(holder: ViewHolder, item: RouteTripChild) {
        holder.startTime?.text = item.trip.startTime?.toDateFormat(outputFormat = "HH:mm", defaultValue = "--:--")
        holder.endTime?.text = item.trip.endTime?.toDateFormat(outputFormat = "HH:mm", defaultValue = "--:--")
        // The distance keeps one decimal. For example, 12345 gives 12.345, then 123.45 after
        // multiplying by 10, which rounds to 123 and shows as 12.3 km.
        holder.distance?.text = "${round((item.trip.distance / 1000.0) * 10.0) / 10.0} km"
        // The duration comes from the parsed start and end times. Either value can be null when a
        // time is missing or cannot be parsed.
        holder.duration?.text = StringBuilder()
            .append(
                DateTimeUtil.timeToFormat(
                    DateTimeUtil.duration(
                        item.trip.startTime?.toDate()?.time,
                        item.trip.endTime?.toDate()?.time
                    )
                )
            ).append(" h").toString()
        holder.vehicle?.text = rn
        // Only the first driver is shown, with a dash placeholder when there are no drivers.
        holder.driver?.text = item.trip.drivers?.firstOrNull()?.fullName() ?: "- - - - -"
        holder.standTime?.text = DateTimeUtil.timeToFormat(item.standTime)
        // When showAddress is false, the private-trip text replaces the start address.
        holder.address?.text = if (item.showAddress)
            item.trip.placeStart?.address(lang) ?: "- - - - -"
        else
            context.getString(R.string.private_trip)

        // Both branches set the visibility, because recycled holders keep the state from their
        // earlier binding.
        if(item.isFirst){
            holder.arrow?.visibility = View.GONE
        }else{
            holder.arrow?.visibility = View.VISIBLE
        }
    }

    /**
     * Last rows show only the stand time and start address, with the same private-trip rule as
     * bindDetail.
     */
    private fun bindDetailLast(holder: ViewHolderLast, item: RouteTripChild) {
        holder.standTime?.text = DateTimeUtil.timeToFormat(item.standTime)
        holder.address?.text = if (item.showAddress) {
            item.trip.placeStart?.address(lang) ?: "- - - - -"
        } else
            context.getString(R.string.private_trip)
    }


}
