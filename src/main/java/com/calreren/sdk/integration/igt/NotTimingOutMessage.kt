/*
 * Returns a constant text explaining a skipped timeout because state is null.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
class NotTimingOutMessage(
    private val connection: IGTConnection
) : () -> String {
    override fun invoke(): String = "Not timing out, because state is null"
}
