/*
 * Zero-argument function that returns a fixed log tag for the error-response handling path.
 */
package com.calreren.sdk.network

object HandleOnErrorMessage : () -> String {
    override fun invoke(): String {
        return "handleOnErrorRespond()"
    }
}
