/*
 * Shows a list of messenger channel rows. Entries with a channel use an enabled layout, and the
 * rest use a disabled one. Switching select mode through selectMode rebinds every row so each
 * shows a checkbox. Ticking a box on an enabled row adds or removes that entry in selectedItems by
 * id(), then calls the select listener. Each bind reads the selection back to set its box, so
 * checked state survives row recycling.
 */
package com.selvolio.telematics.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvolio.telematics.R
import com.selvolio.telematics.core.ui.DiffAdapterBase
import com.selvolio.telematics.data.model.messenger.ChannelMessageItem
import com.selvolio.telematics.ui.component.MessageChannelAvatar

class ChannelAdapter : DiffAdapterBase<ChannelMessageItem, ChannelAdapter.ViewHolder>() {

    /**
     * Selected entries, kept unique by id(), in the order they were ticked.
     */
    private val selectedItems = ArrayList<ChannelMessageItem>()
    /**
     * Called after selectedItems is updated, with the bound item, its absolute adapter position
     * and the new checked state.
     */
    private var itemSelectListener: ((ChannelMessageItem, Int, Boolean) -> Unit)? = null
    private var selectMode : Boolean = false

    fun setOnSelectListener(listener: (ChannelMessageItem, Int, Boolean) -> Unit) {
        this.itemSelectListener = listener
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made by the caller alter the
     * selection.
     */
    fun selectItems(): ArrayList<ChannelMessageItem> = selectedItems

    /**
     * Only empties the list; checkboxes on screen reflect this when their rows are next bound.
     */
    fun clearSelect() {
        selectedItems.clear()
    }

    /**
     * With no argument this only reads the mode; passing a value stores it and rebinds all rows so
     * checkboxes appear or disappear.
     */
    fun selectMode(select : Boolean? = null): Boolean {
        if (select != null) {
            selectMode = select
            notifyDataSetChanged()
        }
        return selectMode
    }

    override fun onCreateDiffViewHolder(parent: ViewGroup, type: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(if (type == 1) R.layout.item_channel_user else R.layout.item_channel_user_disable, parent, false)
    )

    override fun onBindDiffViewHolder(holder: ViewHolder, item: ChannelMessageItem, position: Int) {
        // isSelected looks up by id(), so a rebound row shows its box ticked even when the list
        // holds a different object for the same entry.
        holder.bind(item, getItemViewType(position), selectMode, { id -> selectedItems.any { it.id() == id } }) { selectItem, isSelect ->
            if (isSelect) {
                if (selectedItems.none { it.id() == selectItem.id() }) {
                    selectedItems.add(selectItem)
                }
            } else {
                val i = selectedItems.indexOfFirst { it.id() == selectItem.id() }
                if (i >= 0) {
                    selectedItems.removeAt(i)
                }
            }
            // Runs on every change, including a tick whose entry was already present or an untick
            // that found nothing to remove.
            itemSelectListener?.invoke(item, holder.absoluteAdapterPosition, isSelect)
        }
    }

    override fun onDiffCompare(o: ChannelMessageItem, n: ChannelMessageItem): Boolean = o.id() == n.id()

    override fun onDiffCompareContent(o: ChannelMessageItem, n: ChannelMessageItem): Boolean = o.compare() == n.compare()

    /**
     * Parses the id() string as a decimal number, so ids must be numeric or String.toLong throws
     * NumberFormatException.
     */
    override fun getItemId(position: Int): Long = items[position].id().toLong()

    /**
     * Type 1 selects the enabled layout in onCreateDiffViewHolder and enables the checkbox in
     * bind.
     */
    override fun getItemViewType(position: Int): Int = if (items[position].channel == null) 0 else 1

    class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        private val avatar: MessageChannelAvatar = itemView.findViewById(R.id.itemMessage_Avatar)
        private val title: TextView = itemView.findViewById(R.id.itemMessageChannelTitle)
        private val subTitle: TextView = itemView.findViewById(R.id.itemMessageChannelSubTitle)
        private var silentIcon: ImageView = itemView.findViewById(R.id.itemMessageNotify)
        private var checkBox : CheckBox = itemView.findViewById(R.id.itemMessageCheck)

        /**
         * Nullable because findViewById returns null when the inflated layout has no such view.
         */
        private var swipeActionIcon: ImageView? = itemView.findViewById(R.id.itemMessageSwipeAction)

        var foreground: ViewGroup? = itemView.findViewById(R.id.itemMessageForeground)

        fun bind(
            item: ChannelMessageItem,
            viewType: Int,
            isSelectMode: Boolean = false,
            isSelected: (String) -> Boolean,
            onSelectChange: (ChannelMessageItem, Boolean) -> Unit
        ) {
            // Title
            title.text = item.title()

            // Avatar
            avatar.notify(item.channel?.newMsgCount)

            // Sub title
            val subTitleText = item.subTitle(subTitle.context)
            if (subTitleText.isNullOrEmpty()) {
                subTitle.visibility = View.GONE
            } else {
                subTitle.visibility = View.VISIBLE
                subTitle.setText(subTitleText, TextView.BufferType.SPANNABLE)
            }

            // Check notify icon
            if (item.isMute && !isSelectMode) {
                // In select mode every row takes the else branch, so the mute icon is hidden even
                // for muted rows and the swipe icon shows the notification-off drawable.
                silentIcon.visibility = View.VISIBLE
                swipeActionIcon?.setImageResource(R.drawable.ic_notification_on_white)
            } else {
                silentIcon.visibility = View.GONE
                swipeActionIcon?.setImageResource(R.drawable.ic_notification_off_white)
            }

            if (!isSelectMode) {
                checkBox.visibility = View.GONE
            } else {
                checkBox.visibility = View.VISIBLE
                // Drop the listener of a previously bound item before changing the checked state
                checkBox.setOnCheckedChangeListener(null)
                // Rows of type 0 get an unticked, disabled box with no listener, so they never
                // enter the selection.
                if (viewType == 1) {
                    checkBox.isChecked = isSelected(item.id())
                    checkBox.isEnabled = true
                    checkBox.setOnCheckedChangeListener { _, isChecked ->
                        onSelectChange(item, isChecked)
                    }
                } else {
                    checkBox.isChecked = false
                    checkBox.isEnabled = false
                }
            }
        }
    }
}
