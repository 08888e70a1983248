package com.calreren.sdk.inspector

import com.calreren.sdk.inspector.JGOAppInspector.Update
import kotlinx.coroutines.flow.FlowCollector

/** Turns every upstream value into a [Update.CHILDREN] signal. */
class BoxNodeUpdatesMap6Collector(
    private val downstream: FlowCollector<Update>
) : FlowCollector<Any?> {
  /**
   * Value ignored; suspends until the downstream collector has handled CHILDREN.
   */
  override suspend fun emit(value: Any?) {
    downstream.emit(Update.CHILDREN)
  }
}
