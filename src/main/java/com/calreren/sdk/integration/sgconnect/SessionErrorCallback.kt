/*
 * Logs session errors with their type and message without touching the extension's connection
 * state.
 */
package com.calreren.sdk.integration.sgconnect

class SessionErrorCallback(
    private val extension: JGOSGConnectExtension
) : (SGError) -> Unit {
    override fun invoke(error: SGError) {
        extension.logger?.d(JGOSGConnectExtension.TAG) { "SGSessionObserver.onError(${error.errorType} ${error.errorMessage})" }
    }
}
