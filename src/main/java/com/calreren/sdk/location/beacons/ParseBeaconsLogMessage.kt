/*
 * Supplies the fixed log text marking a call of parseBeacons.
 */
package com.calreren.sdk.location.beacons

/**
 * @suppress
 */
object ParseBeaconsLogMessage : () -> String {
    override fun invoke() = "parseBeacons()"
}
