/*
 * Turns each upstream Unit tick into the child count of the node's box, which
 * BoxNodeUpdatesMap5Collector reads after casting it to JGOReplicatorBox.
 */
package com.calreren.sdk.inspector

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BoxNodeUpdatesMap5(
    private val upstream: Flow<Unit>,
    private val node: JGOLocalAppInspector.BoxNode
) : Flow<Any?> {
  override suspend fun collect(collector: FlowCollector<Any?>) {
    upstream.collect(BoxNodeUpdatesMap5Collector(collector, node))
  }
}
