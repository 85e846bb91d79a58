/*
 * Null-tolerant infix comparisons in which null, and for strings also empty, sorts before any
 * other value; two such values compare equal, and otherwise the standard ordering applies.
 */
package com.selvolio.telematics.core.util.ext

infix fun String?.compareTo(other: String?): Int {
    if(this.isNullOrEmpty() && other.isNullOrEmpty()){
        return 0
    }
    if(this.isNullOrEmpty()){
        return -1
    }
    if(other.isNullOrEmpty()){
        return 1
    }
    return this.compareTo(other)
}

infix fun Int?.compareTo(other: Int?): Int {
    if(this == null && other == null){
        return 0
    }
    if(this == null){
        return -1
    }
    if(other == null){
        return 1
    }
    return this.compareTo(other)
}
