/*
 * Formats the discovered-device fields into one OnServiceDiscovered text, in constructor order.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
class OnServiceDiscoveredMessage(
    private val deviceAddress: String?,
    private val deviceName: String?,
    private val serviceData: String?,
    private val appearance: ByteArray?,
    private val appearanceCodes: Array<String>?
) : () -> String {
    /**
     * Both arrays print through the default array toString, showing a type tag and hash rather
     * than their elements.
     */
    override fun invoke(): String =
        "OnServiceDiscovered($deviceAddress, $deviceName, $serviceData, $appearance, $appearanceCodes)"
}
