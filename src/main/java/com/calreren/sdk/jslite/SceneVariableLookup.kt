/*
 * Resolves property names to scene variables through the scene's findVariable, throwing a lookup
 * error when no variable has that name.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.box.JGOScene

class SceneVariableLookup(val scene: JGOScene) : JsLiteObject {
    override fun getProperty(token: String): Any {
        val variable = scene.findVariable(token)
            ?: throw JGOJsLookupError("Scene variable named '$token' does not exist")
        return variable
    }
}
