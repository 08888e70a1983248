/*
 * Forwards each outcome downstream paired with true, which marks that a disconnect was requested.
 */
package com.calreren.sdk.integration.acres

import kotlinx.coroutines.flow.FlowCollector

class ConnectionStatusMapCollector(
    private val collector: FlowCollector<Pair<Boolean, AcresOutcome<*>?>>,
) : FlowCollector<AcresOutcome<*>?> {
    override suspend fun emit(value: AcresOutcome<*>?) {
        collector.emit(true to value)
    }
}
