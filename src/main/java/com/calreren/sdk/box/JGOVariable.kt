/*
 * Holds a variable in the Java-serialized form of the old file store and converts it into the
 * persisted variable that the key/value store keeps.
 */
package com.calreren.sdk.box

import com.calreren.sdk.monitor.JGOVariableScope
import com.calreren.sdk.monitor.JGOVariableSource
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.persistent.JGOPersistedVariable
import com.calreren.sdk.persistent.JGOPersistedVariableSpec
import java.io.Serializable

/**
 * A variable as the file store kept it before variables moved to the key/value store; read only
 * to migrate it.
 */
class JGOVariable(
    val name: String,
    val source: JGOVariableSource,
    val type: JGOVariableValueType.Name,
    val scope: JGOVariableScope?,
    val lastValue: Serializable?,
    val lastRequestedTime: Long,
    val lastUpdatedTime: Long,
) : Serializable {

    /**
     * Name, source, type and scope become the spec, and the raw last value is wrapped in a value
     * model; both timestamps carry over unchanged.
     */
    fun toPersistedVariable() = JGOPersistedVariable(
        spec = JGOPersistedVariableSpec(name, source, type, scope),
        lastValue = JGOValueModel(lastValue),
        lastRequestedTime = lastRequestedTime,
        lastUpdatedTime = lastUpdatedTime,
    )

    private companion object {
        // A fixed serialVersionUID lets objects written earlier still deserialize; changing it
        // makes Java serialization reject stored variables.
        const val serialVersionUID: Long = 1
    }
}
