/*
 * Zero-argument function that returns a fixed log tag for the fetch-then-launch startup path.
 */
package com.calreren.sdk.network

object FetchStartupThenLaunchMessage : () -> String {
    override fun invoke(): String {
        return "fetchStartupThenLaunchStartScene()"
    }
}
