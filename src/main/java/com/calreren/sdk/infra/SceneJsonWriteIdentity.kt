/*
 * Returns the scene JSON value as is when writing, ignoring the key.
 */
package com.calreren.sdk.infra

object SceneJsonWriteIdentity : (String, String) -> String {
    override fun invoke(key: String, v: String) = v
}
