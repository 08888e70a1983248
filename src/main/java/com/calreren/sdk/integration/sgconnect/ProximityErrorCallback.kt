/*
 * Logs proximity errors with their type and message; unlike BleErrorCallback, it leaves the
 * extension's state untouched.
 */
package com.calreren.sdk.integration.sgconnect

class ProximityErrorCallback(
    private val extension: JGOSGConnectExtension
) : (SGError) -> Unit {
    override fun invoke(error: SGError) {
        extension.logger?.d(JGOSGConnectExtension.TAG) { "SGProxObserver.onError(${error.errorType} ${error.errorMessage})" }
    }
}
