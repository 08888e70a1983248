/*
 * Returns the constant payload-deserialization error text, the same on every call.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
object PayloadDeserializeErrorMessage : () -> String {
    override fun invoke(): String = "Error deserializing IGT payload"
}
