/*
 * Logs each adapter marker and, for a TerminalId marker, has the extension write its stored player
 * id.
 */
package com.calreren.gtconnect

class BluetoothMarkerCallback(
    private val extension: JGOGTConnectExtension,
) : (GTConnectMarker) -> Unit {
    override fun invoke(event: GTConnectMarker) {
        extension.logger.d(JGOGTConnectExtension.TAG, MarkerEventLog(event))
        if (event is JGOGTConnectAdapter.TerminalId) extension.writePlayerId()
    }
}
