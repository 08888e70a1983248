package com.calreren.sdk.integration.xtremepush

import com.calreren.sdk.box.SceneGlobals

class GlobalsBlock(private val extension: JGOXtremepushExtension) : (SceneGlobals) -> Unit {
    override fun invoke(globals: SceneGlobals) {
        throw NullPointerException()
    }
}
