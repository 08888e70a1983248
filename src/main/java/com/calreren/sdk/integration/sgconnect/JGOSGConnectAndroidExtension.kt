/*
 * At construction, creates the vendor device adapter, assigns it to the inherited
 * sgConnectAdapter, and routes its BLE and session state changes to callback objects that hold
 * this extension.
 */
package com.calreren.sdk.integration.sgconnect

import androidx.annotation.Keep
import com.calreren.sdk.infra.JGOAndroidExtensionContext
import com.sgconnect.sdk.SGConnectDevice

@Keep
class JGOSGConnectAndroidExtension(context: JGOAndroidExtensionContext) : JGOSGConnectExtension() {
    override val logger = context.base.logger

    init {
        sgConnectAdapter = JGOSGConnectAdapter(SGConnectDevice()).apply {
            bleStateCallback = BleStateCallback(this@JGOSGConnectAndroidExtension)
            sessionStateCallback = SessionStateCallback(this@JGOSGConnectAndroidExtension)
        }
    }
}
