/*
 * Maps a source flow to the current scene of the node's include box, emitting it each time the
 * source emits, by way of BoxNodeSceneMapCollector.
 */
package com.calreren.sdk.inspector

import com.calreren.sdk.box.JGOScene

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BoxNodeSceneMapFlow(
    private val source: Flow<Any?>,
    private val node: JGOLocalAppInspector.BoxNode,
) : Flow<JGOScene?> {
    override suspend fun collect(collector: FlowCollector<JGOScene?>) {
        source.collect(BoxNodeSceneMapCollector(collector, node))
    }
}
