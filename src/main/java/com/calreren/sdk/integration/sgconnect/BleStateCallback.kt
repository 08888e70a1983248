/*
 * Copies every BLE state update straight into the extension's bleConnectionState, which
 * BleErrorCallback may later overwrite, and then logs the state name.
 */
package com.calreren.sdk.integration.sgconnect

import com.calreren.sdk.integration.sgconnect.JGOSGConnectAdapter.SGBLEConnectionState

class BleStateCallback(
    private val extension: JGOSGConnectExtension
) : (SGBLEConnectionState) -> Unit {
    override fun invoke(state: SGBLEConnectionState) {
        extension.bleConnectionState = state
        extension.logger?.d(JGOSGConnectExtension.TAG) { "SGBleObserver.update(${state.name})" }
    }
}
