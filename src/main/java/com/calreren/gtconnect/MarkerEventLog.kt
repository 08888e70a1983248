/*
 * Uses the marker's own toString as the log text.
 */
package com.calreren.gtconnect

class MarkerEventLog(private val event: GTConnectMarker) : () -> String {
    override fun invoke(): String = event.toString()
}
