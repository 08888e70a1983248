/*
 * Serializable description of a stored variable: its name, its source and a nullable scope. The
 * value type name is written through JGOVariableValueType.NameSerializer.
 */
package com.calreren.sdk.persistent

import com.calreren.sdk.monitor.JGOVariableScope
import com.calreren.sdk.monitor.JGOVariableSource
import com.calreren.sdk.monitor.JGOVariableValueType
import kotlinx.serialization.Serializable

@Serializable
data class JGOPersistedVariableSpec(
    val name: String,
    val source: JGOVariableSource,
    @Serializable(with = JGOVariableValueType.NameSerializer::class)
    val type: JGOVariableValueType.Name,
    val scope: JGOVariableScope?
)
