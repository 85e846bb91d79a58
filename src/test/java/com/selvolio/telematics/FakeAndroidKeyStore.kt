/*
 * Registers a JCA provider named AndroidKeyStore. Its key store and its AES key generator both use
 * one in-memory map from alias to key. A key generated with a KeyGenParameterSpec is saved under
 * that spec's alias, so a later KeyStore lookup of the same alias returns it. install does nothing
 * if a provider with that name is already registered, so calling it again adds nothing. Keys last
 * only as long as the JVM.
 */
package com.selvolio.telematics

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * Stand-in for the device: the hardware-backed Android key store.
 * Robolectric has no "AndroidKeyStore" JCA provider, which MasterKey / EncryptedSharedPreferences need.
 * This test-only provider keeps AES keys in memory under that name. Install it once per JVM, before
 * anything asks for MasterKey.
 */
object FakeAndroidKeyStore {
    /**
     * Every FakeKeyStore and FakeAesKeyGenerator instance shares this map. The map is
     * synchronized, so puts and reads from different threads do not corrupt it.
     */
    private val keys = Collections.synchronizedMap(LinkedHashMap<String, Key>())

    fun install() {
        if (Security.getProvider("AndroidKeyStore") != null) return
        Security.addProvider(object : Provider("AndroidKeyStore", 1.0, "test-only fake AndroidKeyStore") {
            init {
                // JCA builds these engines by reflection from the class names given here, which
                // needs public no-argument constructors.
                put("KeyStore.AndroidKeyStore", FakeKeyStore::class.java.name)
                put("KeyGenerator.AES", FakeAesKeyGenerator::class.java.name)
            }
        })
    }

    /**
     * Stores only keys: certificates are never kept, so chain and certificate lookups return null.
     * Passwords are ignored.
     */
    class FakeKeyStore : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * No creation date is kept, so every call returns the current time.
         */
        override fun engineGetCreationDate(alias: String): Date = Date()
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { keys[alias] = key }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        /**
         * The keys are copied to a list first, so later changes to the map do not affect the
         * enumeration.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * Store and load do nothing because the map is the only storage. The KeyStore API still
         * requires load to be called before the store can be used.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    class FakeAesKeyGenerator : KeyGeneratorSpi() {
        /**
         * The SunJCE AES generator makes the real key material; this class adds only the saving
         * under an alias.
         */
        private val wrapped: KeyGenerator = KeyGenerator.getInstance("AES", "SunJCE")
        private var alias: String? = null
        override fun engineInit(random: SecureRandom?) = wrapped.init(random)
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            // A parameter spec of any other type fails here with ClassCastException.
            val spec = params as KeyGenParameterSpec
            wrapped.init(spec.keySize, random)
            alias = spec.keystoreAlias
        }
        override fun engineInit(keysize: Int, random: SecureRandom?) = wrapped.init(keysize, random)
        override fun engineGenerateKey(): SecretKey {
            val key = wrapped.generateKey()
            // If the generator was initialised without a spec, alias stays null and the key is
            // returned without being saved.
            alias?.let { keys[it] = key }
            return key
        }
    }
}
