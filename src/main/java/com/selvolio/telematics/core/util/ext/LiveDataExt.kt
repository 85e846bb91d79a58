/*
 * Helpers that build derived LiveData by merging several sources into one value, filtering,
 * sorting or converting a list, or taking a single emission. Each derived stream is a
 * MediatorLiveData that reruns its transform whenever a registered source emits. Sources are
 * observed only while the result itself has an active observer. Null sources are never registered,
 * and they reach the combining block as null values.
 */
package com.selvolio.telematics.core.util.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

// Changes of liveData1 are only emitted once the receiver holds a value.
fun <T, K, R> LiveData<T>?.combineWith(liveData1: LiveData<K>?, block: (T?, K?) -> R): LiveData<R> {
    val result = MediatorLiveData<R>()
    // Receiver changes always emit, even before liveData1 holds a value, so block must accept a
    // null second argument.
    this?.let { result.addSource(this) { result.value = block(this.value, liveData1?.value) } }
    liveData1?.let {
        result.addSource(liveData1) {
            // With a null receiver this check never passes, so changes of liveData1 alone never
            // produce a value.
            if (this?.value != null) result.value = block(this.value, liveData1.value)
        }
    }
    return result
}

/**
 * Unlike combineWith, every source emits unconditionally; for example, if only liveData2 has fired
 * so far, block receives (null, null, value).
 */
fun <T, K, V, R> LiveData<T>?.combineWithTwo(liveData1: LiveData<K>?, liveData2: LiveData<V>?, block: (T?, K?, V?) -> R): LiveData<R> {
    val data = MediatorLiveData<R>()
    this?.let { liveData ->
        data.addSource(liveData) {
            data.value = block(liveData.value, liveData1?.value, liveData2?.value)
        }
    }
    liveData1?.let { liveData ->
        data.addSource(liveData) {
            data.value = block(this?.value, liveData.value, liveData2?.value)
        }
    }
    liveData2?.let { liveData ->
        data.addSource(liveData) {
            data.value = block(this?.value, liveData1?.value, liveData.value)
        }
    }
    return data
}
// Changes of the other sources are only emitted once the receiver holds a value.
fun <T, K, V, M, R> LiveData<T>?.combineWithThree(liveData1: LiveData<K>?, liveData2: LiveData<V>?, liveData3: LiveData<M>?, block: (T?, K?, V?, M?) -> R): LiveData<R> {
    val data = MediatorLiveData<R>()
    this?.let { liveData ->
        data.addSource(liveData) {
            data.value = block(liveData.value, liveData1?.value, liveData2?.value, liveData3?.value)
        }
    }
    liveData1?.let { liveData ->
        data.addSource(liveData) {
            val value = this?.value
            // Leaves only this source's callback, so the result keeps its previous value until the
            // receiver is set.
            value ?: return@addSource
            data.value = block(value, liveData.value, liveData2?.value, liveData3?.value)
        }
    }
    liveData2?.let { liveData ->
        data.addSource(liveData) {
            val value = this?.value
            value ?: return@addSource
            data.value = block(value, liveData1?.value, liveData.value, liveData3?.value)
        }
    }
    liveData3?.let { liveData ->
        data.addSource(liveData) {
            val value = this?.value
            value ?: return@addSource
            data.value = block(value, liveData1?.value, liveData2?.value, liveData.value)
        }
    }
    return data
}

fun <T> LiveData<List<T>>.filterByItem(predicate: (T) -> Boolean): LiveData<List<T>> = MediatorLiveData<List<T>>().apply {
    addSource(this@filterByItem) { list ->
        value = list.filter(predicate)
    }
}

fun <T> LiveData<ArrayList<T>>.toList(): LiveData<List<T>> = MediatorLiveData<List<T>>().apply {
    addSource(this@toList) { list ->
        value = list.toList()
    }
}

/**
 * Null selector results sort first when ascending and last when descending, following the standard
 * library ordering of nulls.
 */
fun <T, R : Comparable<R>> LiveData<List<T>>.sortBy(desc: Boolean = false, selector: T.() -> R?): LiveData<List<T>> = MediatorLiveData<List<T>>().apply {
    addSource(this@sortBy) { list ->
        value = if (desc) list.sortedByDescending(selector) else list.sortedBy(selector)
    }
}

/**
 * The comparator factory is called on every emission, so each run can use a different ordering;
 * this.value targets the mediator because the parameter named value shadows it.
 */
fun <T> LiveData<List<T>>.sortWith(value: () -> Comparator<in T>): LiveData<List<T>> = MediatorLiveData<List<T>>().apply {
    addSource(this@sortWith) { list ->
        this.value = list.sortedWith(value())
    }
}

fun <T> LiveData<T>.observeOnce(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
    observe(lifecycleOwner, object : Observer<T> {
        override fun onChanged(value: T) {
            observer.onChanged(value)
            // The observer is removed inside its own callback, so only the first delivered value
            // reaches observer; this may be a value that was already set when observation starts.
            removeObserver(this)
        }
    })
}
