/*
 * Wraps the nullable card value in an OnPhysicalCardPresent text, with null printed literally.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
class OnPhysicalCardPresentMessage(
    private val value: String?
) : () -> String {
    override fun invoke(): String = "OnPhysicalCardPresent($value)"
}
