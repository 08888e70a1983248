/*
 * Resolves property names to boxes by searching the scene's root box tree for a matching ID,
 * throwing when none matches.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.box.JGOScene

class BoxLookup(val scene: JGOScene) : JsLiteObject {
    override fun getProperty(boxId: String): Any {
        val box = scene.rootBox.tree.find { it.id == boxId }
            ?: throw JGOJsLookupError("Box with ID '$boxId' does not exist")
        return box
    }
}
