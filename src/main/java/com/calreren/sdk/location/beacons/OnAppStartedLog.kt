/*
 * Fixed log text naming onAppStarted, private to this file.
 */
package com.calreren.sdk.location.beacons

private object OnAppStartedLog : () -> String {
    override fun invoke(): String = "onAppStarted()"
}
