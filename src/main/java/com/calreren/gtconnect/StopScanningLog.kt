/*
 * Supplies fixed log text that is logged before each stopScanning call.
 */
package com.calreren.gtconnect

object StopScanningLog : () -> String {
    override fun invoke(): String = "adapter.stopScanning()"
}
