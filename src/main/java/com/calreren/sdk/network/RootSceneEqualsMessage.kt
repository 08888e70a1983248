/*
 * Zero-argument function that returns fixed log text for the case where a scene matches the root
 * scene.
 */
package com.calreren.sdk.network

object RootSceneEqualsMessage : () -> String {
    override fun invoke(): String {
        return "......EQUALS TO ROOT_SCENE > check uri & nav-data now"
    }
}
