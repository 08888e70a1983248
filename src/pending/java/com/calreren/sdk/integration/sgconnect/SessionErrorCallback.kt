package com.calreren.sdk.integration.sgconnect

class SessionErrorCallback(
    private val extension: JGOSGConnectExtension
) : (error: SGError) -> Unit {
    /**
     * Only logs; session errors leave bleConnectionState unchanged.
     */
    override fun invoke(error: SGError) {
        logger.d { "SGSessionObserver.onError(${error.errorType} ${error.errorMessage})" }
    }
}
