package com.calreren.sdk.integration.igt

/** @suppress */
object IGTConnectionScanAndConnect1111 : () -> String {
    /**
     * Fixed text, so the same shared object is reused for every log call.
     */
    override fun invoke(): String = "Disconnecting due to timeout"
}
