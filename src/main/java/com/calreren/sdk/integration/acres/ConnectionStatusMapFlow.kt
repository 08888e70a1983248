/*
 * Builds a flow that, when collected, collects the source through ConnectionStatusMapCollector, so
 * each outcome reaches the downstream collector tagged true.
 */
package com.calreren.sdk.integration.acres

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConnectionStatusMapFlow(private val source: Flow<AcresOutcome<*>?>) : Flow<Pair<Boolean, AcresOutcome<*>?>> {
    override suspend fun collect(collector: FlowCollector<Pair<Boolean, AcresOutcome<*>?>>) =
        source.collect(ConnectionStatusMapCollector(collector))
}
