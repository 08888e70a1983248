package com.calreren.sdk.integration.sgconnect

import com.calreren.sdk.util.JGOLogLevel

class LogCallback(
    private val extension: JGOSGConnectExtension
) : (level: JGOLogLevel, message: String, tag: String) -> Unit {
    /**
     * Level and tag are ignored; every message goes out at debug.
     */
    override fun invoke(level: JGOLogLevel, message: String, tag: String) {
        logger.d { message }
    }
}
