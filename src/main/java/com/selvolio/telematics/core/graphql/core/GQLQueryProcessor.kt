/*
 * Loads GraphQL query text from the app's assets, choosing the file by the @GQLQuery value found
 * among a method's annotations. It returns an empty string when there is no such annotation or
 * when reading fails, and logs the failure.
 */
package com.selvolio.telematics.core.graphql.core

import android.content.Context
import android.util.Log

class GQLQueryProcessor(val context: Context) {
    companion object {
        private const val TAG = "GQLProcessor"

        private const val extension = ".graphql"

        private const val rootFolder = "graphql"
    }

    fun getQuery(annotations: Array<out Annotation>): String {
        // Takes the first GQLQuery in the array and ignores any later ones.
        val queryName = annotations.findAnnotation(GQLQuery::class.java)

        if (queryName != null) {
            try {
                // For example, @GQLQuery("trips") opens graphql/trips.graphql.
                val inputStream = context.assets.open("$rootFolder/${queryName.value}$extension")
                // Query text is sent with all whitespace stripped
                return inputStream.bufferedReader().use { it.readText().replace("[\\t\\n\\r\\s]+".toRegex(), "") }
            } catch (e: Exception) {
                Log.e(TAG, "Failed", e)
                return ""
            }
        }
        return ""
    }

    /**
     * Linear scan. The cast cannot fail because isInstance has already matched the type.
     */
    private fun <T : Annotation?> Array<out Annotation>.findAnnotation(type: Class<T>): T? {
        for (annotation in this) {
            if (type.isInstance(annotation)) {
                @Suppress("UNCHECKED_CAST")
                return annotation as T
            }
        }
        return null
    }
}
