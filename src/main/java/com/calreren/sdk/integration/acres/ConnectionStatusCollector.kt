package com.calreren.sdk.integration.acres

/**
 *  Logs each status change of the active connection, and its error if there is one
 */
class ConnectionStatusCollector(private val extension: JGOAcresExtension) {
    suspend operator fun invoke(
        status: Pair<JGOAcresExtension.ConnectionStatusValue, String?>,
    ) {
        val (statusValue, failureReason) = status
        extension.sdkServices.logger.warn(LOG_TAG, null, ConnectionStateChangedLambda(statusValue))
        // The failure reason is logged only when present; a null reason logs just the state
        // change.
        failureReason?.let { reason ->
            extension.sdkServices.logger.warn(LOG_TAG, null, ConnectionErrorLambda(reason))
        }
    }
}
