package com.calreren.gtconnect

/**
 * Implements (GTConnectMarker) -> Unit, so it can be passed wherever a plain function is expected.
 */
private class BluetoothMarkerCallback(
    private val extension: JGOGTConnectExtension,
) : (GTConnectMarker) -> Unit {
    override fun invoke(event: GTConnectMarker) {
        MarkerEventLog(event)
        // No adapter is held here, so handling the event always fails.
        throw NullPointerException()
    }
}
