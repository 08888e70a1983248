/*
 * Forwards adapter log lines to the extension logger under its own TAG, ignoring the level and tag
 * it is given.
 */
package com.calreren.sdk.integration.sgconnect

import com.calreren.sdk.util.JGOLogLevel

class LogCallback(
    private val extension: JGOSGConnectExtension
) : (JGOLogLevel, String, String) -> Unit {
    override fun invoke(level: JGOLogLevel, message: String, tag: String) {
        extension.logger?.d(JGOSGConnectExtension.TAG) { message }
    }
}
