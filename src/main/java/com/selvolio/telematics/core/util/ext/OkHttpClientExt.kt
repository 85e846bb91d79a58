/*
 * Configures the TLS and DNS behaviour of an OkHttpClient.Builder through three extensions that do
 * nothing when the builder is null. One installs a trust manager that accepts every certificate
 * chain and a hostname verifier that accepts every host. Another loads a BKS store from a raw
 * resource and uses it as both key material and trust material. The third sends every lookup to
 * one fixed host. Both TLS helpers catch and discard any exception, and whichever of them is
 * called last sets the socket factory and hostname verifier the builder keeps.
 */
package com.selvolio.telematics.core.util.ext

import android.content.res.Resources
import java.net.InetAddress
import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlin.collections.listOf
import okhttp3.Dns
import okhttp3.OkHttpClient

/**
 * Both check methods are empty, so no chain is ever rejected, and the accepted-issuer list is
 * empty.
 */
fun OkHttpClient.Builder?.ignoreSSLVerification() {
    try {
        val trustAllCerts = arrayOf<TrustManager>(object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
            }

            override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
            }

            override fun getAcceptedIssuers(): Array<X509Certificate> {
                return arrayOf()
            }

        })
        // Init passes no key managers, the single accept-all trust manager and a fresh
        // SecureRandom.
        val sslContext = SSLContext.getInstance("SSL")
        sslContext.init(null, trustAllCerts, java.security.SecureRandom())
        // The factory and its matching X509TrustManager are supplied together; the cast holds
        // because the array's only element is the anonymous manager above.
        this?.sslSocketFactory(sslContext.socketFactory, trustAllCerts[0] as X509TrustManager)
        this?.hostnameVerifier(HostnameVerifier { hostname, session -> true })
    } catch (e: Exception) {
    }
}

/**
 * A certRes of 0 is treated as no certificate and leaves the builder untouched.
 */
fun OkHttpClient.Builder?.cert(resources: Resources, certRes: Int) {
    if (certRes != 0) {
        try {
            val sslCertificate = resources.openRawResource(certRes)
// Ks store for trusted root certificates
            val trustStore = KeyStore.getInstance("BKS")
            val trustStorePassword = "KEYSTORE_PASSWORD".toCharArray()
            // use closes the resource stream after loading, even when load throws.
            sslCertificate.use { trustStore.load(it, trustStorePassword) }
            val keyManagerFactory = KeyManagerFactory.getInstance("X509")
            val keyStorePassword = "KEYSTORE_PASSWORD".toCharArray()
            // Key managers are built from the same store, so any private-key entries become client
            // credentials while its certificates feed the trust managers.
            keyManagerFactory.init(trustStore, keyStorePassword)
            val trustManagerFactory = TrustManagerFactory.getInstance("X509")
            trustManagerFactory.init(trustStore)
            // Creating the ssl context which uses our key and trust managers
            val sslContext = SSLContext.getInstance("TLS")
            // A null SecureRandom makes the context use its default source.
            sslContext.init(
                keyManagerFactory.keyManagers,
                trustManagerFactory.trustManagers,
                null
            )
            this?.sslSocketFactory(
                sslContext.socketFactory,
                trustManagerFactory.trustManagers[0] as X509TrustManager
            )
            // Restores the platform's default verifier, replacing an accept-all verifier set
            // earlier on the same builder.
            this?.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
        } catch (e: Exception) {
        }
    }
}

fun OkHttpClient.Builder?.customDns(host: String?) {
    if (!host.isNullOrEmpty()) {
        // Every lookup resolves to the given host
        this?.dns(object : Dns {
            // The requested hostname is ignored; host is resolved again on every call, and a
            // failure surfaces as UnknownHostException from lookup.
            override fun lookup(hostname: String): List<InetAddress> {
                return listOf(InetAddress.getByName(host))
            }
        })
    }

}
