/*
 * Keeps a synchronized list of items and publishes a copy through LiveData after each change.
 * Subclasses decide how added items merge by implementing update. Work runs on the Default
 * dispatcher, and observers receive values posted asynchronously.
 */
package com.selvolio.telematics.core.data.app.general

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.Collections

abstract class DataStorage<T> {

    protected val items = Collections.synchronizedList(ArrayList<T>())
    private val itemsLive = MutableLiveData<List<T>>()

    suspend fun add(vararg item: T, clear: Boolean = false) {
        withContext(Dispatchers.Default) {
            synchronized(items) {
                // With clear set, the new items replace all contents; otherwise merging is left to
                // the subclass while the list lock is held.
                if (clear) {
                    items.clear()
                    items.addAll(item)
                } else update(*item)
            }

            updateLiveData()
        }
    }

    protected abstract fun update(vararg item: T)

    suspend fun find(predicate: (T) -> Boolean): T? {
        return withContext(Dispatchers.Default) { synchronized(items) { items.firstOrNull(predicate) } }
    }

    suspend fun clear() {
        withContext(Dispatchers.Default) {
            items.clear()
            itemsLive.postValue(emptyList())
        }
    }

    fun observe(): LiveData<List<T>> {
        return itemsLive
    }

    protected fun updateLiveData() {
        // A copy is posted, so later changes to items do not alter a list observers already
        // received.
        itemsLive.postValue(items.toList())
    }
}
