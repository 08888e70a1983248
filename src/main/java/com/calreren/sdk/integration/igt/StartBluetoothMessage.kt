/*
 * Returns the constant startBluetooth text for a call made without a tag.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
object StartBluetoothMessage : () -> String {
    override fun invoke(): String = "processor.startBluetooth()"
}
