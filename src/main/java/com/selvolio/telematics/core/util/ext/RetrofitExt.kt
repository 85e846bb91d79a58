/*
 * Adds a lambda-configured asynchronous enqueue to Retrofit calls and HTTP status checks on
 * responses.
 */
package com.selvolio.telematics.core.util.ext

import retrofit2.Call
import retrofit2.Response

/**
 * The lambda configures a fresh CallBackKtx before it is registered, so handlers must be set
 * inside it.
 */
fun <T> Call<T>.enqueue(callback: CallBackKtx<T>.() -> Unit) {
    val callbackKtx = CallBackKtx<T>()
    callback.invoke(callbackKtx)
    enqueue(callbackKtx)
}

fun <T> Response<T>.isOk() = code() == 200

fun <T> Response<T>.isOkAndNonNull() = isOk() && body() != null

fun <T> Response<T>.isInternalServerError() = code() in 500..599

fun <T> Response<T>.isNotAuthorized() = code() == 401 || code() == 403
