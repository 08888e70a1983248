/*
 * Base class for form fields whose value is a string. On layout end it seeds the current value
 * from the transformed default, and setValue updates the value and saves instance state. That
 * state is a JGOFormFieldBoxState holding the value, and it is fed back through setValue on
 * restore.
 */
package com.calreren.sdk.box

import com.calreren.sdk.network.models.JGOFormFieldBoxModel
import com.calreren.sdk.parsers.JGOExpressionContext

abstract class FormFieldBox(params: JGOBox.Parameters<out JGOFormFieldBoxModel>) :
    FormFieldBox2(params) {
    final override fun onLayoutEnd() {
        currentValue.setValueFromAny(transformValue(defaultValue.currentValue))
    }

    final override fun instanceState(): JGOBoxInstanceState = JGOFormFieldBoxState(
        currentValue.currentValue,
    )

    fun setValue(value: String?) {
        // A disposed box ignores writes, so neither the value nor the saved state changes after
        // disposal.
        if (disposed) {
            return
        }
        currentValue.currentValue = value
        saveInstanceState()
    }

    /**
     * Ignores the context and always answers with the current rollbackValue.
     */
    final override fun getFallbackValue(context: JGOExpressionContext): String? {
        return rollbackValue.currentValue
    }

    final override fun restoreInstanceState(state: JGOBoxInstanceState) {
        if (state is JGOFormFieldBoxState) {
            setValue(state.value)
        }
    }
}
