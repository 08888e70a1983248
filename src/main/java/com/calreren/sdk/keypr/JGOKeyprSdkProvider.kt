/*
 * Builds a Keypr SDK wrapper on demand and caches it until clearSdk drops it. getSdk and clearSdk
 * lock the same mutex, so a build and a clear never overlap. Before building, getSdk fetches an
 * access token through the injected requestToken call, and it gives the builder a callback that
 * fetches later tokens synchronously. Errors are logged and rethrown.
 */
package com.calreren.sdk.keypr

import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.network.models.JGOSubmitModel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class JGOKeyprSdkProvider(
    private val logger: JGOLogger,
    private val sdkBuilder: KeyprSdkBuilder,
    private val requestToken: suspend (jsonText: String) -> JGOSubmitModel,
) {

    private val sdkMutex = Mutex()

    private var sdk: KeyprMobileSdkWithCoroutines? = null

    suspend fun getSdk(): KeyprMobileSdkWithCoroutines {
        sdkMutex.withLock {
            sdk?.let {
                logger.d("JGOKeypr", GetSdkCachedMessage())
                return it
            }
            logger.d("JGOKeypr", GetSdkBuildingMessage())
            val adapter = try {
                // getToken is evaluated before build is called, so a failed token fetch aborts the
                // build and leaves the cache empty.
                sdkBuilder.build(logger, getToken()) {
                    // Called by the SDK when it needs a fresh token; blocks until one is fetched.
                    logger.d("JGOKeypr") { "forceTokenUpdate()" }
                    runBlocking { getToken() }
                }
            } catch (error: Throwable) {
                logger.d("JGOKeypr") { "getSdk(): SDK creation failed: $error" }
                throw error
            }
            // Only a successful build reaches this line, so after any throw sdk stays null and the
            // next getSdk tries again.
            return KeyprMobileSdkWithCoroutines(adapter, logger).also { sdk = it }
        }
    }

    suspend fun getToken(): String {
        logger.d("JGOKeypr", GetTokenMessage())
        val jsonText = "{}"
        logger.d("JGOKeypr", GetTokenRequestMessage(jsonText))
        return try {
            val result = requestToken(jsonText)
            // Reads data.values["access_token"].value. A null at any step, or a value that is not
            // a String, falls into the run block and throws.
            result.data?.values?.get("access_token")?.value as? String ?: run {
                logger.d("JGOKeypr") { "getToken(): Missing access_token in response vars: $result" }
                throw IllegalStateException()
            }
        } catch (ex: Throwable) {
            logger.d("JGOKeypr", GetTokenFailedMessage())
            throw ex
        }
    }

    suspend fun clearSdk(reason: String) {
        sdkMutex.withLock {
            logger.d("JGOKeypr", ClearSdkMessage(reason))
            sdk = null
        }
    }
}
