/*
 * Displays driver leaderboard rows with rank, name, a one-decimal score and a rating bar, and
 * reports row taps through an optional callback. Update rows by assigning a new list to items,
 * which triggers change notification.
 */
package com.selvolio.telematics.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvolio.telematics.R
import com.selvolio.telematics.core.util.ext.autoNotify
import com.selvolio.telematics.core.util.ext.clickListen
import com.selvolio.telematics.data.model.driverbehaviour.DBLeaderboardItem
import com.selvolio.telematics.ui.component.EWRatingBar
import kotlin.properties.Delegates

class DBLeaderboardAdapter : RecyclerView.Adapter<DBLeaderboardAdapter.ViewHolder>() {

    /**
     * Each assignment passes the old and new lists to autoNotify, with driverId as row identity
     * and full equality as the content check.
     */
    var items:      List<DBLeaderboardItem> by Delegates.observable(listOf()) {
                        _, old, new ->
                        autoNotify(old, new, { o, n -> o.driverId == n.driverId },
                                             { o, n -> o == n })
                    }
    /**
     * Stays null until setOnItemClickListener is called, and taps before then do nothing.
     */
    private var itemClickListener: ((DBLeaderboardItem) -> Unit)? = null

    fun setOnItemClickListener(listener: (DBLeaderboardItem) -> Unit) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_db_leaderboard, parent, false)

        // The click lambda reads items when the tap happens, so it uses the current list rather
        // than the one present when the row was inflated.
        return ViewHolder(adapterLayout).clickListen { position ->
            itemClickListener?.invoke(items[position])
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        items[position].let {
            holder.rank?.text = "${it.rank}"
            holder.driver?.text = it.driverName
            // Formatted with the default locale and rounded to one decimal, so 3.46 shows as 3.5.
            holder.ratingValue?.text = "%.1f".format(it.score)
            holder.ratingBar?.showScore(it.score)
        }
    }

    /**
     * Every view is nullable, so a layout missing one of these ids simply leaves that field
     * unbound.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rank: TextView? = itemView.findViewById(R.id.leaderboardRank)
        val ratingValue: TextView? = itemView.findViewById(R.id.leaderboardRatingValue)
        val ratingBar: EWRatingBar? = itemView.findViewById(R.id.leaderboardRatingBar)
        val driver: TextView? = itemView.findViewById(R.id.leaderboardDriver)
    }
}
