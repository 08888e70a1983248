/*
 * Returns the stored scene JSON value as is when reading, ignoring the key.
 */
package com.calreren.sdk.infra

object SceneJsonReadIdentity : (String, String) -> String {
    override fun invoke(key: String, v: String) = v
}
