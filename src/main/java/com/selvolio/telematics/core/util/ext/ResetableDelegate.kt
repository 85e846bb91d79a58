/*
 * A property delegate whose lazily computed value can be dropped by reset, so the next read runs
 * the initializer again. The current Lazy is held in an AtomicReference, and reset swaps in a new
 * one.
 */
package com.selvolio.telematics.core.util.ext

import java.util.concurrent.atomic.AtomicReference
import kotlin.reflect.KProperty

class ResetableDelegate<out T : Any>(private val initializer: () -> T) {

    private val lazyRef = AtomicReference(lazy(initializer))

    val isInitialized: Boolean get() = lazyRef.get().isInitialized()

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = lazyRef.get().value

    fun reset() {
        lazyRef.set(lazy(initializer))
    }
}
