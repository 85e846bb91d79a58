/*
 * Plugs GraphQL into Retrofit as a converter factory. For a request, GQLRequestConverter asks
 * GQLQueryProcessor for the query text named by the method's annotations, stores it in a
 * GQLQueryContainer, and serializes that container with Gson into a JSON body. For a response,
 * GQLResponseConverter parses the body and hands only the "data" object to Gson for the target
 * type. Both converters share one Gson instance and one query processor.
 */
package com.selvolio.telematics.core.graphql.core

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Type
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit

class GQLConverter(context: Context) : Converter.Factory() {
    companion object {
        /**
         * Parsed once and used as the content type of every request body built here.
         */
        val MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8")
    }

    /**
     * Lenient parsing accepts slightly malformed JSON. Complex map key serialization writes maps
     * that have non-primitive keys as arrays of entries.
     */
    private val gson = GsonBuilder().enableComplexMapKeySerialization().setLenient().create()
    private val graphProcessor = GQLQueryProcessor(context)

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        // A fresh converter is built for each call, capturing that method's annotations so its
        // @GQLQuery picks the query file.
        return GQLRequestConverter(methodAnnotations, gson, graphProcessor)
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        return when (type) {
            is ResponseBody -> super.responseBodyConverter(type, annotations, retrofit)
            else -> GQLResponseConverter<Any>(gson, type)
        }
    }

    class GQLResponseConverter<T>(val gson: Gson, private val type: Type) : Converter<ResponseBody, T> {
        // Deserializes only the "data" object of the GraphQL response
        override fun convert(value: ResponseBody): T {
            val responseObj = JSONObject(value.string())
            // getJSONObject throws if "data" is absent or not an object, so the call fails rather
            // than yielding null.
            return gson.fromJson(responseObj.getJSONObject("data").toString(), type)
        }
    }

    class GQLRequestConverter(private val annotation: Array<Annotation>, val gson: Gson, private val graphProcessor: GQLQueryProcessor) : Converter<GQLQueryContainer?, RequestBody> {
        override fun convert(value: GQLQueryContainer?): RequestBody {
            // A null body still produces a request, with an empty variables map.
            val queryContainer = value ?: GQLQueryContainer()
            // Any query the caller set is overwritten here. If loading fails, the query becomes an
            // empty string.
            queryContainer.setQuery(graphProcessor.getQuery(annotation))
            return RequestBody.create(MEDIA_TYPE, gson.toJson(queryContainer).toByteArray())
        }
    }
}
