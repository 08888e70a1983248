/*
 * Returns the constant text for a tag without media records, every call.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
object NoMediaRecordsMessage : () -> String {
    override fun invoke(): String = "Tag has no media records"
}
