/*
 * Serializable record pairing a variable's spec with its last value and its last requested and
 * last updated times.
 */
package com.calreren.sdk.persistent

import com.calreren.sdk.network.models.JGOValueModel
import kotlinx.serialization.Serializable

@Serializable
data class JGOPersistedVariable(
    val spec: JGOPersistedVariableSpec,
    val lastValue: JGOValueModel,
    val lastRequestedTime: Long,
    val lastUpdatedTime: Long
)
