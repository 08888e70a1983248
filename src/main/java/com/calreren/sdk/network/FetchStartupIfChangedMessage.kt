package com.calreren.sdk.network

/**
 * Built on demand like the other message objects.
 */
internal object FetchStartupIfChangedMessage : () -> String {

    override fun invoke(): String {
        return "fetchStartupThenLaunchStartSceneIfChanged()"
    }
}
