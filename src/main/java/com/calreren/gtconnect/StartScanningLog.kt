/*
 * Supplies fixed log text for the scan that connect starts.
 */
package com.calreren.gtconnect

object StartScanningLog : () -> String {
    override fun invoke(): String = "adapter.startScanning()"
}
