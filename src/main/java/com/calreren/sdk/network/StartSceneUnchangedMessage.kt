/*
 * Zero-argument function that returns fixed log text reporting that the start scene has not
 * changed.
 */
package com.calreren.sdk.network

object StartSceneUnchangedMessage : () -> String {
    override fun invoke(): String {
        return "Start scene hasn't changed"
    }
}
