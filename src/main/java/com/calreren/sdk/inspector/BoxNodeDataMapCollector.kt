/*
 * Replaces every upstream value with a DATA update sent downstream; the value itself is ignored.
 */
package com.calreren.sdk.inspector

import kotlinx.coroutines.flow.FlowCollector

class BoxNodeDataMapCollector<T>(
    private val downstream: FlowCollector<JGOAppInspector.Update>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        downstream.emit(JGOAppInspector.Update.DATA)
    }
}
