/*
 * Stores variable definitions and their cached state per property across four key-value maps: the
 * spec, the last value, the last-updated time and the last-requested time, each keyed by property
 * code and variable key. Each write method stores one of these after calling onAccess.
 * getVariables joins the four maps back into JGOPersistedVariable objects for one property.
 * Subclasses hook onAccess to react to any use of a property.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.android.MmkvStore
import com.calreren.sdk.box.VariableKey
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.persistent.JGOPersistedVariable
import com.calreren.sdk.persistent.JGOPersistedVariableSpec
import com.calreren.sdk.persistent.PersistedVariableStore
import com.calreren.sdk.persistent.createLongDatabase
import com.calreren.sdk.persistent.createSerializableDatabase
import com.calreren.sdk.persistent.createValueModelDatabase
import com.calreren.sdk.property.PropertyCode
import com.calreren.sdk.persistent.PrefixedValueStore

/**
 * Subclasses implement clearVariables and may override onAccess.
 */
abstract class JGOPersistedVariableStore(
    keyValueStorage: MmkvStore
) : PersistedVariableStore {
    /**
     * The spec map decides which variables exist; the other three maps only add state to a spec
     * found here.
     */
    protected val variableSpecs = PrefixedValueStore(
        keyValueStorage.createSerializableDatabase(
            JGOPersistedVariableSpec.serializer()
        )
    )

    protected val variableValues = PrefixedValueStore(
        keyValueStorage.createValueModelDatabase(
            "variable_value"
        )
    )

    protected val variableLastUpdated = PrefixedValueStore(
        keyValueStorage.createLongDatabase(
            "variable_last_updated"
        )
    )

    protected val variableLastRequested = PrefixedValueStore(
        keyValueStorage.createLongDatabase(
            "variable_last_requested"
        )
    )

    override fun persistSpec(
        propertyCode: PropertyCode,
        key: VariableKey,
        value: JGOPersistedVariableSpec
    ) {
        onAccess(propertyCode)
        variableSpecs.put(propertyCode, key.value, value)
    }

    override fun saveValue(
        property: PropertyCode,
        key: VariableKey,
        value: JGOValueModel
    ) {
        onAccess(property)
        variableValues.put(property, key.value, value)
    }

    override fun setUpdated(property: PropertyCode, key: VariableKey, lastUpdated: Long) {
        onAccess(property)
        variableLastUpdated.put(property, key.value, lastUpdated)
    }

    override fun setExpiry(property: PropertyCode, key: VariableKey, lastRequested: Long) {
        onAccess(property)
        variableLastRequested.put(property, key.value, lastRequested)
    }

    /**
     * Keys whose spec cannot be read are dropped, a missing value becomes JGOValueModel(null), and
     * missing times become 0.
     */
    override fun getVariables(
        propertyCode: PropertyCode,
    ): Map<VariableKey, JGOPersistedVariable> {
        onAccess(propertyCode)
        // Prefixing an empty key gives the property's own prefix. Filtering all stored spec keys
        // by it and stripping it leaves the bare variable keys of this property, so prefix plus
        // "score" becomes "score".
        return variableSpecs.prefixKey(propertyCode, "").let { prefix ->
            variableSpecs.keys()
                .filter { it.startsWith(prefix) }
                .map { it.removePrefix(prefix) }
        }.mapNotNull { key ->
            variableSpecs.getValue(propertyCode, key)?.let { spec ->
                VariableKey(key) to JGOPersistedVariable(
                    spec = spec,
                    lastValue = variableValues.getValue(propertyCode, key) ?: JGOValueModel(null),
                    lastUpdatedTime = variableLastUpdated.getValue(propertyCode, key) ?: 0,
                    lastRequestedTime = variableLastRequested.getValue(propertyCode, key) ?: 0,
                )
            }
        }.toMap()
    }

    // Called before every read or write of the given property's variables
    open fun onAccess(propertyCode: PropertyCode) {
    }
}
