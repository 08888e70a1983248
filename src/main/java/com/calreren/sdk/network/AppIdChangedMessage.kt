/*
 * Zero-argument function that returns fixed log text announcing deletion of the scene template
 * cache.
 */
package com.calreren.sdk.network

object AppIdChangedMessage : () -> String {
    override fun invoke(): String {
        return "App ID changed, deleting scene template cache"
    }
}
