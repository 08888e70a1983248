package com.calreren.sdk.integration.medallia

import com.calreren.sdk.box.SceneGlobals

/**
 * Usable anywhere a (SceneGlobals) -> Unit callback is accepted.
 */
class SceneGlobalsHandler(
    private val extension: JGOMedalliaExtension
): (SceneGlobals) -> Unit {

    override fun invoke(globals: SceneGlobals) {
        TODO()
    }
}
