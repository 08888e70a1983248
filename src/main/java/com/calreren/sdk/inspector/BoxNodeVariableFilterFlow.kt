/*
 * Filters a variable flow down to those monitored by the node's current scene, applying
 * BoxNodeVariableFilterCollector to each source emission when collected.
 */
package com.calreren.sdk.inspector

import com.calreren.sdk.monitor.JGOVariable2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BoxNodeVariableFilterFlow(
    private val source: Flow<JGOVariable2<*>>,
    private val node: JGOLocalAppInspector.BoxNode,
) : Flow<JGOVariable2<*>> {
    override suspend fun collect(collector: FlowCollector<JGOVariable2<*>>) {
        source.collect(BoxNodeVariableFilterCollector(collector, node))
    }
}
