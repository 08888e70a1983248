/*
 * Reduces an outcome and the disconnect state to a single status value, which never carries
 * failure text. The branches are tested in order, so a requested disconnect that has no outcome
 * yet gives DISCONNECTING even when the first argument is a failure. Otherwise a failure gives
 * ERROR, and null gives CONNECTING.
 */
package com.calreren.sdk.integration.acres

import kotlin.NoWhenBranchMatchedException

class ConnectionStatusCombiner {
    suspend operator fun invoke(
        disconnectOutcome: AcresOutcome<*>?,
        connectionStatus: Pair<Boolean, AcresOutcome<*>?>,
    ): Pair<JGOAcresExtension.ConnectionStatusValue, String?> {
        val (requestedDisconnect, connectOutcome) = connectionStatus
        return when {
            requestedDisconnect && connectOutcome == null -> {
                JGOAcresExtension.ConnectionStatusValue.DISCONNECTING to null
            }
            disconnectOutcome is JGOAcresFailure -> {
                JGOAcresExtension.ConnectionStatusValue.ERROR to null
            }
            // Any other non-null first argument that is not a failure reaches the throwing else
            // branch.
            disconnectOutcome == null -> {
                JGOAcresExtension.ConnectionStatusValue.CONNECTING to null
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
