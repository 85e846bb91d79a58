package com.selvolio.telematics.core.auth.interceptor

import com.selvolio.telematics.core.auth.repo.AuthBase
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the session's access token to each request; without a token the request goes unchanged.
 */
class AuthorizationInterceptor(private val auth: AuthBase) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = auth.token ?: return chain.proceed(chain.request())
        return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
    }
}
