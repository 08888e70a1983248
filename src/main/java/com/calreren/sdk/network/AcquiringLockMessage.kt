/*
 * Zero-argument function that returns fixed log text for acquiring the startup lock.
 */
package com.calreren.sdk.network

object AcquiringLockMessage : () -> String {
    override fun invoke(): String = "fetchStartup(): Acquiring lock"
}
