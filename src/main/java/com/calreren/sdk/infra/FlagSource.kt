/*
 * Reports a flag both through suspending awaits and as an observable StateFlow.
 */
package com.calreren.sdk.infra

import kotlinx.coroutines.flow.StateFlow

interface FlagSource {
    suspend fun awaitEnabled(): Boolean

    suspend fun awaitReady(): Boolean

    val activeState: StateFlow<Boolean>
}
