/*
 * Returns a constant text for a keep-alive at null state that does nothing.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
class KeepAliveNoOpMessage(
    private val connection: IGTConnection
) : () -> String {
    override fun invoke(): String = "keep-alive with state == null, no-op"
}
