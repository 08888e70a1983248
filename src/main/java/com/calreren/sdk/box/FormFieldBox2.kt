/*
 * Base for form field boxes: it binds form id, field id, default, rollback and enabled attributes
 * from the model, keeps an unbound current value, and resolves the shown value by falling back
 * from current to rollback to default. Every write by the current-value key passes through
 * transformValue, which subclasses override to constrain input.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.network.models.JGOFormFieldBoxModel
import com.calreren.sdk.parsers.JGOExpressionContext

abstract class FormFieldBox2(parameters: JGOBox.Parameters<out JGOFormFieldBoxModel>) :
    JGOBox(parameters, defaultScrollDirection = JGOScrollDirection.NONE) {

    protected var edited: Boolean = false
    val formId = createAttribute(
        parameters.model.formId,
        JGONodeAttributeKey.FORMFIELDBOX_FORMID,
        JGONodeAttributeValueType.StringType,
        null,
    )
    val formFieldId = createAttribute(
        parameters.model.formFieldId,
        JGONodeAttributeKey.FORMFIELDBOX_FORMFIELDID,
        JGONodeAttributeValueType.StringType,
        null,
    )
    val defaultValue = createAttribute(
        parameters.model.defaultValue,
        JGONodeAttributeKey.FORMFIELDBOX_DEFAULTVALUE,
        JGONodeAttributeValueType.StringType,
        null,
    )

    val rollbackValue = createAttribute(
        parameters.model.rollbackValue,
        JGONodeAttributeKey.FORMFIELDBOX_ROLLBACKVALUE,
        JGONodeAttributeValueType.StringType,
        null,
    )

    /**
     * Has no model binding; it starts at null and is written through setAttribute with the
     * current-value key.
     */
    val currentValue = createUnboundAttribute(
        JGONodeAttributeKey.FORMFIELDBOX_CURRENTVALUE,
        JGONodeAttributeValueType.StringType,
        null,
    )

    /**
     * Defaults to true when the model gives no value, so fields are enabled unless told otherwise.
     */
    val enabled = createAttribute(
        parameters.model.enabled,
        JGONodeAttributeKey.FORMFIELDBOX_ENABLED,
        JGONodeAttributeValueType.BooleanType.wrap(true),
        defaultValue = true,
    )

    /**
     * The base version ignores context and prefers rollbackValue over defaultValue, returning null
     * when both are null.
     */
    protected open fun getFallbackValue(context: JGOExpressionContext): String? {
        return rollbackValue.value ?: defaultValue.value
    }

    /**
     * An empty current value counts as unset: current "", rollback null and default "7" gives "7",
     * and all three null gives "".
     */
    fun resolveValue(context: JGOExpressionContext): String {
        return currentValue.evaluate(context)
            ?.takeIf { v -> v.isNotEmpty() }
            ?: getFallbackValue(context)
            ?: ""
    }

    /**
     * Called when a field is updated to allow the implementer to modify the
     * value before it is stored.  Enforce input types, constraints limitations,
     * etc here.
     */
    protected open fun transformValue(value: String?): String? = value

    override fun setAttribute(attrKey: JGONodeAttributeKey, newValue: Any?) {
        when(attrKey) {
            // The value is turned into a string, null staying null, before transformValue sees it.
            JGONodeAttributeKey.FORMFIELDBOX_CURRENTVALUE -> currentValue.setValueFromAny(transformValue(newValue?.toString()))
            else -> super.setAttribute(attrKey, newValue)
        }
    }

    override fun findAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? =
        when(attrKey) {
            JGONodeAttributeKey.FORMFIELDBOX_CURRENTVALUE -> currentValue
            JGONodeAttributeKey.FORMFIELDBOX_DEFAULTVALUE -> defaultValue
            JGONodeAttributeKey.FORMFIELDBOX_ROLLBACKVALUE -> rollbackValue
            JGONodeAttributeKey.FORMFIELDBOX_FORMFIELDID -> formFieldId
            JGONodeAttributeKey.FORMFIELDBOX_FORMID -> formId
            JGONodeAttributeKey.FORMFIELDBOX_ENABLED -> enabled
            else -> super.findAttribute(attrKey)
        }

    val isEnabled: Boolean get() = enabled.value

    /**
     * Records the edit and always returns true; the value argument is not used here.
     */
    open fun markEdited(value: String?) : Boolean {
        edited = true
        return true
    }
}
