/*
 * Maps a flow of JGOVariable2 values to Update signals by collecting upstream through
 * BoxNodeUpdatesMap4Collector, which emits one Update.DATA per value.
 */
package com.calreren.sdk.inspector

import com.calreren.sdk.inspector.JGOAppInspector.Update
import com.calreren.sdk.monitor.JGOVariable2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BoxNodeUpdatesMap4(
    private val upstream: Flow<JGOVariable2<*>>
) : Flow<Update> {
  override suspend fun collect(collector: FlowCollector<Update>) {
    upstream.collect(BoxNodeUpdatesMap4Collector(collector))
  }
}
