/*
 * Logs whether the extension's config has been set each time it is invoked with scene globals; the
 * globals argument itself is not used.
 */
package com.calreren.sdk.integration.acuant

import android.util.Log
import com.calreren.sdk.box.SceneGlobals

class JGOAcuantGlobalsBinding(
    private val extension: JGOAcuantExtension,
) : (SceneGlobals) -> Unit {
    override fun invoke(globals: SceneGlobals) {
        if (extension.config.value == null) {
            Log.v("JGOAcuant", CredentialsNotConfiguredMessage())
        } else {
            Log.v("JGOAcuant", CredentialsFoundMessage())
        }
    }
}
