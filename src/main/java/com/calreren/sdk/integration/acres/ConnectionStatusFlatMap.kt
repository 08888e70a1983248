/*
 * Turns the current disconnect outcome flow into flagged pairs, or emits a single (false, null)
 * pair while no disconnect is requested.
 */
package com.calreren.sdk.integration.acres

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class ConnectionStatusFlatMap {
    suspend operator fun invoke(source: Flow<AcresOutcome<*>?>?): Flow<Pair<Boolean, AcresOutcome<*>?>> =
        source?.let {
            ConnectionStatusMapFlow(it)
        } ?: flowOf(false to null)
}
