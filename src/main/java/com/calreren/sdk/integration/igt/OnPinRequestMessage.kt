/*
 * Wraps the nullable value in an OnPinRequest text, with null printed literally.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
class OnPinRequestMessage(
    private val value: String?
) : () -> String {
    override fun invoke(): String = "OnPinRequest($value)"
}
