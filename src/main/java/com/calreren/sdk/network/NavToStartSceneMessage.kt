package com.calreren.sdk.network

object NavToStartSceneMessage : () -> String {
    /**
     * A fixed log text, produced only when invoke is called.
     */
    override fun invoke(): String {
        return "navToStartScene()"
    }

}
