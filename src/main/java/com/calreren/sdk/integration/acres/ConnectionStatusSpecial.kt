/*
 * Produces the status flow for one connection: a single INACTIVE pair when there is none.
 * Otherwise it combines the connection's getStatus outcomes, passed as the combiner's first
 * argument, with its flagged disconnect state. combine emits only after both sources have emitted
 * once, and then again on each change. flatMapLatest drops the previous disconnect flow when a new
 * one arrives.
 */
package com.calreren.sdk.integration.acres

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

class ConnectionStatusSpecial {
    @OptIn(ExperimentalCoroutinesApi::class)
    suspend operator fun invoke(
        connection: JGOAcresExtension.Connection?,
    ): Flow<Pair<JGOAcresExtension.ConnectionStatusValue, String?>> = when (connection) {
        null -> flowOf(JGOAcresExtension.ConnectionStatusValue.INACTIVE to null)
        else -> combine(
            connection.getStatus(),
            connection.getDisconnectStatus().flatMapLatest { ConnectionStatusFlatMap()(it) },
        ) { status, disconnection -> ConnectionStatusCombiner()(status, disconnection) }
    }
}
