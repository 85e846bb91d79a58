package com.selvolio.telematics.core.util.ext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback set up by the Call.enqueue DSL: each handler is optional.
 */
class CallBackKtx<T> : Callback<T> {
    var onResponse: ((Response<T>) -> Unit)? = null
    var onFailure: ((Throwable) -> Unit)? = null

    override fun onResponse(call: Call<T>, response: Response<T>) { onResponse?.invoke(response) }

    override fun onFailure(call: Call<T>, t: Throwable) { onFailure?.invoke(t) }
}
