package com.selvolio.telematics.core.util.ext

/**
 * Returns a property delegate for a read/write property that can be manually reset.
 * This delegate can be reset to its initial value before any assignment was made, and lazily resumes initialization on get.
 * An example use would be for fragment views that need cleanup after `onDestroyView()` and you wish to
 * lazily init their values the next time they are accessed.
 */
fun <T : Any> resetableLazy(initializer: () -> T): ResetableDelegate<T> {
    // Only the initializer is kept here, so per the contract it can run again on the first get
    // after each reset.
    return ResetableDelegate(initializer)
}
