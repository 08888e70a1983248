package com.calreren.sdk.persistent

import com.calreren.sdk.box.VariableKey
import com.calreren.sdk.property.PropertyCode

/** Writes a variable's spec, last value and both timestamps under the given property and key. */
fun PersistedVariableStore.insert(propertyCode: PropertyCode, key: VariableKey, variable: JGOPersistedVariable) {
    persistSpec(propertyCode, key, variable.spec)
    saveValue(propertyCode, key, variable.lastValue)
    setUpdated(propertyCode, key, variable.lastUpdatedTime)
    setExpiry(propertyCode, key, variable.lastRequestedTime)
}
