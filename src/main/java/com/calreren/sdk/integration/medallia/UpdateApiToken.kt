/*
 * Stores a new token and reruns initialize while holding the shared mutex, so show-form actions
 * wait for it; failures are logged, not rethrown, and the new token stays stored.
 */
package com.calreren.sdk.integration.medallia

import kotlinx.coroutines.sync.withLock

suspend fun JGOMedalliaExtension.updateApiToken(newApiToken: String) {
    initializationMutex.withLock {
        try {
            logger.verbose("JGOMedalliaExtension", TokenInitializingMessage)
            apiToken = newApiToken
            initialize()
            logger.verbose("JGOMedalliaExtension", InitSuccessMessage)
        } catch (e: Throwable) {
            logger.error("JGOMedalliaExtension", e, InitErrorMessage)
        }
    }
}
