/*
 * Sets a global app variable from typed text: converts it to the current value's type, finds the
 * global under the state lock, writes it and signals a data update.
 */
package com.calreren.sdk.inspector

import com.calreren.sdk.util.ValueCoercion

class AppNodeVariableSetter(
    private val inspector: JGOLocalAppInspector,
    private val varName: String,
    private val node: JGOLocalAppInspector.AppNode
) : (String) -> Unit {
    override fun invoke(newValue: String) {
        var value: Any = newValue
        val existingValue = inspector.appState.getValue2(varName)
        // Int and Long come before Number so the narrower conversion wins; any other type gives
        // null.
        val coerced: Any? = when (existingValue) {
            is Boolean -> ValueCoercion.asBoolean(newValue)
            is Int -> ValueCoercion.asInteger(newValue)
            is Long -> ValueCoercion.asLong(newValue)
            is Number -> ValueCoercion.asDouble(newValue)
            else -> null
        }
        // A null result keeps the raw string as the value.
        if (coerced != null) value = coerced
        val globals = inspector.appState
        val lock = globals.lock
        lock.lock()
        val global = try {
            globals.globals[varName]
        } finally {
            lock.unlock()
        }
        global?.defaultValue?.currentValue = value
        node.updatesSubject.tryEmit(JGOAppInspector.Update.DATA)
    }
}
