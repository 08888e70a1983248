/*
 * Returns the constant OnWalkAway() text, identical on every invocation, holding no state.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
object OnWalkAwayMessage : () -> String {
    override fun invoke(): String = "OnWalkAway()"
}
