/*
 * Maps each upstream value, whatever it is, to one Update.TOGGLE signal, so collectors learn only
 * that something changed.
 */
package com.calreren.sdk.inspector

import com.calreren.sdk.inspector.JGOAppInspector.Update
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BoxNodeUpdatesMap3(
    private val upstream: Flow<Any?>
) : Flow<Update> {
  override suspend fun collect(collector: FlowCollector<Update>) {
    upstream.collect(FlowCollector { collector.emit(Update.TOGGLE) })
  }
}
