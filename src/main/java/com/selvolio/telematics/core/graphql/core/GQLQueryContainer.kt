/*
 * Carries the query text and variables that GQLRequestConverter turns into a JSON body through
 * Gson's field serialization. The setters return this so they can be chained.
 */
package com.selvolio.telematics.core.graphql.core

import android.os.Parcel
import java.util.HashMap

@Suppress("unused")
class GQLQueryContainer() : android.os.Parcelable {
    private val variables = HashMap<String, Any?>()
    private var query: String? = null

    fun setQuery(query: String): GQLQueryContainer {
        this.query = query
        return this
    }

    fun addVariable(key: String, value: Any?): GQLQueryContainer {
        // Reusing a key replaces its earlier value, and null values are stored as entries.
        variables[key] = value
        return this
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The parcel constructor must read fields in the same order they are written here.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(query)
    }

    constructor(parcel: Parcel) : this() {
        query = parcel.readString()
    }

    companion object CREATOR : android.os.Parcelable.Creator<GQLQueryContainer> {
        override fun createFromParcel(parcel: Parcel): GQLQueryContainer {
            return GQLQueryContainer(parcel)
        }

        override fun newArray(size: Int): Array<GQLQueryContainer?> {
            return arrayOfNulls(size)
        }
    }
}
