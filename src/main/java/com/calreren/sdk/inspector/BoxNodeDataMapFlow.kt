/*
 * Turns each source emission into a DATA update through BoxNodeDataMapCollector, collecting the
 * source only when this flow is collected.
 */
package com.calreren.sdk.inspector

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BoxNodeDataMapFlow(
    private val source: Flow<Any?>,
) : Flow<JGOAppInspector.Update> {
    override suspend fun collect(collector: FlowCollector<JGOAppInspector.Update>) {
        source.collect(BoxNodeDataMapCollector(collector))
    }
}
