/*
 * Updates the extension's shared bleConnectionState when a BLE error arrives, the same field
 * BleStateCallback overwrites, and then logs the error type and message.
 */
package com.calreren.sdk.integration.sgconnect

import com.calreren.sdk.integration.sgconnect.JGOSGConnectAdapter.SGBLEConnectionState

class BleErrorCallback(
    private val extension: JGOSGConnectExtension
) : (SGError) -> Unit {
    override fun invoke(error: SGError) {
        when (extension.bleConnectionState) {
            // Any error during scanning or connecting puts the state back to IDLE, whatever its
            // type.
            SGBLEConnectionState.SCANNING, SGBLEConnectionState.CONNECTING -> {
                extension.bleConnectionState = SGBLEConnectionState.IDLE
            }
            else -> {
                // In other states, including null, only INVALID_DEVICE_STATE changes the state. A
                // null errorType never matches, so CONNECTED with no type stays CONNECTED.
                if (JGOSGErrorType.INVALID_DEVICE_STATE == error.errorType) {
                    extension.bleConnectionState = SGBLEConnectionState.DISCONNECTED
                }
            }
        }

        extension.logger?.d(JGOSGConnectExtension.TAG) { "SGBleObserver.onError(${error.errorType} ${error.errorMessage})" }
    }
}
