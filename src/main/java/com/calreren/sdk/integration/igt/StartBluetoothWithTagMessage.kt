/*
 * Embeds the tag model's data value inside the startBluetooth text on each invocation.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
class StartBluetoothWithTagMessage(
    private val tag: IGTNDEFModel
) : () -> String {
    override fun invoke(): String = "processor.startBluetooth(${tag.data})"
}
