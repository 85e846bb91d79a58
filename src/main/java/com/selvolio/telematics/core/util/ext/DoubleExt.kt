package com.selvolio.telematics.core.util.ext

/**
 * Converts a nullable [Double] instance into its equivalent
 * [String] representation keeping `n` number of digits after the comma.
 *
 * @param decimal The numbers of digits to be kept after the comma.
 *
 * @return The [String] representation of the truncated [Double] instance.
 */
fun Double?.toString(decimal: Int): String {
    // A null receiver becomes "null", which has no '.', so it is returned unchanged.
    var str = toString()
    val decimalPointIndex = str.lastIndexOf(".")
    if (decimalPointIndex < 0) {
        return str
    }
    val decimals = str.length - decimalPointIndex - 1
    if (decimals > decimal) {
        // Digits are cut off, not rounded: 1.239 with decimal 2 gives "1.23".
        str = str.substring(0, str.length - (decimals - decimal))
    }
    return str
}

/**
 * This caps the receiver at value, so 5.0.maxValue(3.0) is 3.0.
 */
fun Double.maxValue(value: Double): Double {
    return when {
        this > value -> value
        else -> this
    }
}

/**
 * This raises the receiver to at least value, so 1.0.minValue(3.0) is 3.0.
 */
fun Double.minValue(value: Double): Double {
    return when {
        this < value -> value
        else -> this
    }
}
