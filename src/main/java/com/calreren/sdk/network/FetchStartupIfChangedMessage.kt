/*
 * Zero-argument function that returns a fixed log tag naming the fetch-if-changed startup path.
 */
package com.calreren.sdk.network

object FetchStartupIfChangedMessage : () -> String {

    override fun invoke(): String {
        return "fetchStartupThenLaunchStartSceneIfChanged()"
    }
}
