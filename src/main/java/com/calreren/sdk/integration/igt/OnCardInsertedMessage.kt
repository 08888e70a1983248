/*
 * Returns the constant OnCardInserted() text, identical on every invocation, holding no state.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
object OnCardInsertedMessage : () -> String {
    override fun invoke(): String = "OnCardInserted()"
}
