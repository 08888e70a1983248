/*
 * Describes one scene variable as serializable data, where each field falls back to its default
 * when its key is absent, and scope, source and type go through their named serializers.
 */
package com.calreren.sdk.network.models

import com.calreren.sdk.monitor.JGOVariableScope
import com.calreren.sdk.monitor.JGOVariableSource
import com.calreren.sdk.monitor.JGOVariableValueType
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.serialization.Serializable

/**
 * The default ttl is in seconds: 24 hours gives 86400, which fits in an Int.
 */
@Serializable
data class JGOSceneVarModel(
    @Serializable(VariableScopeSerializer::class)
    val scope: JGOVariableScope = JGOVariableScope.SCENE,
    @Serializable(VariableSourceSerializer::class)
    val source: JGOVariableSource = JGOVariableSource.NONE,
    @Serializable(JGOVariableValueType.NameSerializer::class)
    val type: JGOVariableValueType.Name? = JGOVariableValueType.Name.STRING,
    val defaultValue: JGOValueModel? = null,
    val ttl: Int = 24.toDuration(DurationUnit.HOURS).inWholeSeconds.toInt()
)
