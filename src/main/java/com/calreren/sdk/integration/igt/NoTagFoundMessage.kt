/*
 * Returns the same constant no-tag-found text each time it is invoked.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
object NoTagFoundMessage : () -> String {
    override fun invoke(): String = "No tag found"
}
