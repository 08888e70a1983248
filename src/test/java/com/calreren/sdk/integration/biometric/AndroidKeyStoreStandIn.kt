// Test stand-in for the device's Android key store (the JVM has none): a security provider of that name whose
// key store holds, in memory, the keys its AES key generator made under the alias of their KeyGenParameterSpec.
// The biometric prompt that unlocks them is Robolectric's ShadowBiometricPrompt.
package com.calreren.sdk.integration.biometric

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * Registers itself under the provider name AndroidKeyStore with two services, a KeyStore of that
 * type and an AES KeyGenerator. Once added with Security.addProvider, it can answer
 * KeyStore.getInstance("AndroidKeyStore") and AES key generator requests that name this provider.
 */
object AndroidKeyStoreStandIn : Provider("AndroidKeyStore", "1.0", "Android key store stand-in") {
    /**
     * A single map for every Store and Generator instance, held in memory only. A key made by a
     * Generator is at once visible to any Store under its alias.
     */
    private val stored = ConcurrentHashMap<String, Key>()

    init {
        // newInstance is overridden so that a Store is built directly rather than from the class
        // name; the constructor parameter is ignored.
        putService(object : Service(this, "KeyStore", "AndroidKeyStore", Store::class.java.name, null, null) {
            override fun newInstance(constructorParameter: Any?) = Store()
        })
        putService(object : Service(this, "KeyGenerator", "AES", Generator::class.java.name, null, null) {
            override fun newInstance(constructorParameter: Any?) = Generator()
        })
    }

    /**
     * Makes AES keys only after being initialized with a KeyGenParameterSpec, whose keystore alias
     * becomes the key's entry in the shared map.
     */
    class Generator : KeyGeneratorSpi() {
        private var alias: String? = null

        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            // The cast throws for a null spec or any other spec type.
            alias = (params as KeyGenParameterSpec).keystoreAlias
        }

        /**
         * Without a spec there is no alias, so both of these overloads fail at once with
         * IllegalStateException.
         */
        override fun engineInit(random: SecureRandom?) = error("a KeyGenParameterSpec names the key")
        override fun engineInit(keysize: Int, random: SecureRandom?) = error("a KeyGenParameterSpec names the key")

        /**
         * Asks KeyGenerator for an AES instance by algorithm name, initialises it to 256 bits, and
         * stores the generated key under the alias from init. alias!! throws if init was never
         * called with a spec.
         */
        override fun engineGenerateKey(): SecretKey =
            KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().also { stored[alias!!] = it }
    }

    /**
     * Presents the shared map as a key store that holds key entries only. Lookup, removal, aliases
     * and size all read the map, while certificates and creation dates are always absent.
     */
    class Store : KeyStoreSpi() {
        /**
         * Nothing is loaded; the same map is there whether or not load is called.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineGetKey(alias: String, password: CharArray?): Key? = stored[alias]
        override fun engineContainsAlias(alias: String) = stored.containsKey(alias)
        override fun engineDeleteEntry(alias: String) { stored.remove(alias) }
        /**
         * Copies the keys into a list first, so entries added or removed later do not change an
         * enumeration already handed out.
         */
        override fun engineAliases() = Collections.enumeration(stored.keys.toList())
        override fun engineSize() = stored.size
        override fun engineIsKeyEntry(alias: String) = stored.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        /**
         * Stores the key under the alias as given; the password and the chain are ignored.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { stored[alias] = key }
        /**
         * Raw-byte entries, certificate entries and writing the store out all fail with
         * IllegalStateException.
         */
        override fun engineSetKeyEntry(alias: String, key: ByteArray?, chain: Array<out Certificate>?) = error("keys are made by the generator")
        override fun engineSetCertificateEntry(alias: String, cert: Certificate?) = error("no certificates here")
        override fun engineStore(stream: OutputStream?, password: CharArray?) = error("the store stays in memory")
    }
}
