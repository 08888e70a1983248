package com.calreren.sdk.integration.sgconnect

class ProximityErrorCallback(
    private val extension: JGOSGConnectExtension
) : (error: SGError) -> Unit {
    /**
     * Only logs; these errors never change bleConnectionState.
     */
    override fun invoke(error: SGError) {
        logger.d { "SGProxObserver.onError(${error.errorType} ${error.errorMessage})" }
    }
}
