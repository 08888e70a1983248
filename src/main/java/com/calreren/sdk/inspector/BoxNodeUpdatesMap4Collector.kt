/*
 * Forwards one Update.DATA to the wrapped downstream collector for every JGOVariable2 it receives,
 * ignoring the variable's contents; BoxNodeUpdatesMap4 installs it.
 */
package com.calreren.sdk.inspector

import com.calreren.sdk.inspector.JGOAppInspector.Update
import com.calreren.sdk.monitor.JGOVariable2
import kotlinx.coroutines.flow.FlowCollector

/** Turns every upstream value into a [Update.DATA] signal. */
class BoxNodeUpdatesMap4Collector(
    private val downstream: FlowCollector<Update>
) : FlowCollector<JGOVariable2<*>> {
  override suspend fun emit(value: JGOVariable2<*>) {
    downstream.emit(Update.DATA)
  }
}
