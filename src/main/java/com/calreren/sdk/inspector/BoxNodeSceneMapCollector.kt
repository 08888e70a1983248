/*
 * On each upstream value, emits the scene the node's box holds at that moment and ignores the
 * value; the cast throws unless the box is a JGOIncludeBox.
 */
package com.calreren.sdk.inspector

import com.calreren.sdk.box.JGOIncludeBox
import com.calreren.sdk.box.JGOScene

import kotlinx.coroutines.flow.FlowCollector

class BoxNodeSceneMapCollector<T>(
    private val downstream: FlowCollector<JGOScene?>,
    private val node: JGOLocalAppInspector.BoxNode,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        downstream.emit((node.box as JGOIncludeBox).scene)
    }
}
