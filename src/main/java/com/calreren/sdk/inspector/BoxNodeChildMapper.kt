/*
 * Wraps each box in a new inspector BoxNode, for use as a child-mapping function.
 */
package com.calreren.sdk.inspector

import com.calreren.sdk.box.JGOBox

class BoxNodeChildMapper(
    private val inspector: JGOLocalAppInspector
) : (JGOBox) -> JGOLocalAppInspector.BoxNode {
    override fun invoke(it: JGOBox) = inspector.BoxNode(it)
}
