/*
 * Maps every upstream value to one Update.CHILDREN signal through BoxNodeUpdatesMap6Collector,
 * dropping the value itself; emissions keep upstream order.
 */
package com.calreren.sdk.inspector

import com.calreren.sdk.inspector.JGOAppInspector.Update
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BoxNodeUpdatesMap6(
    private val upstream: Flow<Any?>
) : Flow<Update> {
  override suspend fun collect(collector: FlowCollector<Update>) {
    upstream.collect(BoxNodeUpdatesMap6Collector(collector))
  }
}
