package com.calreren.sdk.inspector

import com.calreren.sdk.box.JGOReplicatorBox
import kotlinx.coroutines.flow.FlowCollector

/** On every upstream signal, emits the replicator box's current value. */
class BoxNodeUpdatesMap5Collector(
    private val downstream: FlowCollector<Any?>,
    private val node: JGOLocalAppInspector.BoxNode
) : FlowCollector<Unit> {
  override suspend fun emit(value: Unit) {
    // Throws ClassCastException unless node.box is a JGOReplicatorBox; value is read per signal.
    downstream.emit((node.box as JGOReplicatorBox).currentChildren().count())
  }
}
