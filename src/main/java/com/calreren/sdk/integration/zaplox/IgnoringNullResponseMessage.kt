/*
 * Formats log text saying a null response for the given reservation was ignored.
 */
package com.calreren.sdk.integration.zaplox


private class IgnoringNullResponseMessage(val reservation: ZaploxHelper?) :
    () -> String {
    override fun invoke() = "Ignoring null response for reservation: $reservation"
}
