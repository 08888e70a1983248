package com.calreren.sdk.integration.acres

import kotlinx.coroutines.flow.collectLatest

/**
 *  Collects the status of the active connection, restarting the collector on every change
 */
class ConnectionSetupJob(private val extension: JGOAcresExtension) {
    suspend operator fun invoke() {
        // collectLatest cancels the handling of the previous status as soon as a newer one
        // arrives.
        extension.connectionStatus.collectLatest { status ->
            ConnectionStatusCollector(extension)(status)
        }
    }
}
