/*
 * Base RecyclerView adapter that keeps a read-only item list and hands every change to autoNotify
 * together with the subclass's two comparison methods. Subclasses create and bind holders through
 * onCreateDiffViewHolder and onBindDiffViewHolder, which receive the item already looked up by
 * position. Every holder is wired at creation to forward clicks and long clicks as the item at the
 * clicked position.
 */
package com.selvolio.telematics.core.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selvolio.telematics.core.util.ext.autoNotify
import com.selvolio.telematics.core.util.ext.clickListen
import com.selvolio.telematics.core.util.ext.longClickListen
import kotlin.properties.Delegates
import kotlin.reflect.KProperty

abstract class DiffAdapterBase<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    private var itemClickListener: ((T) -> Unit)? = null
    private var itemLongClickListener: ((T) -> Unit)? = null

    /**
     * Fires on every reassignment, even with an equal list, and passes the previous and new list
     * to autoNotify.
     */
    var items: List<T> by Delegates.observable(listOf()) { _: KProperty<*>, oldList: List<T>, newList: List<T> ->
        this.autoNotify(oldList, newList, { o, n -> onDiffCompare(o, n) }, { o, n -> onDiffCompareContent(o, n) })
    }
    abstract fun onDiffCompare(o: T, n: T): Boolean
    abstract fun onDiffCompareContent(o: T, n: T): Boolean

    fun setOnItemClickListener(listener: ((T) -> Unit)) {
        this.itemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: ((T) -> Unit)) {
        this.itemLongClickListener = listener
    }

    /**
     * Gives null instead of throwing when position is at or past the end, so with three items
     * position 3 returns null.
     */
    fun getItem(position: Int): T? {
        return if (items.isNotEmpty() && position < items.size) {
            items[position]
        } else null
    }

    abstract fun onCreateDiffViewHolder(parent: ViewGroup, type: Int): VH
    abstract fun onBindDiffViewHolder(holder: VH, item: T, position: Int)

    /**
     * The listener fields are read only when a click happens, so listeners set after holders exist
     * still take effect.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return onCreateDiffViewHolder(parent, viewType)
            .clickListen { position, _ -> itemClickListener?.invoke(items[position]) }
            .longClickListen { position, _ -> itemLongClickListener?.invoke(items[position]) }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        onBindDiffViewHolder(holder, items[position], position)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
