/*
 * Logs each player session state by name; bleConnectionState is left alone because only the BLE
 * callbacks write it.
 */
package com.calreren.sdk.integration.sgconnect

import com.calreren.sdk.integration.sgconnect.JGOSGConnectAdapter.SGPlayerSessionState

class SessionStateCallback(
    private val extension: JGOSGConnectExtension
) : (SGPlayerSessionState) -> Unit {
    override fun invoke(state: SGPlayerSessionState) {
        extension.logger?.d(JGOSGConnectExtension.TAG) { "SGSessionObserver.update(${state.name})" }
    }
}
