/*
 * Wraps the nullable protocol version in an OnBadProtocol text, with null printed literally.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
class OnBadProtocolMessage(
    private val version: Int?
) : () -> String {
    override fun invoke(): String = "OnBadProtocol($version)"
}
