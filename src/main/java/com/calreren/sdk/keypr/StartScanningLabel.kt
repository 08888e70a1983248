/*
 * Singleton function returning the fixed startScanning() label on every call.
 */
package com.calreren.sdk.keypr

object StartScanningLabel : () -> String {
    override fun invoke(): String = "startScanning()"
}
