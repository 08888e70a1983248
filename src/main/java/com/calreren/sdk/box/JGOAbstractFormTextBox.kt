/*
 * Backs an editable form text field: the text, focus flag, enter-key hint and a computed edit-text
 * height are kept as node attributes, and the text is checked against the validators supplied by
 * validationAttributes. Input goes through setInputValue, which stores the text and flags
 * textEdited. Validation runs in markEdited, either when focus is lost after an edit or on every
 * later input once edited is set. The enter key looks up a matching submit box and queues a
 * submit-form action, and the content height is both paddings plus the measured font height.
 */
package com.calreren.sdk.box

import com.calreren.sdk.actiondata.JGOADSubmitForm
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.box.params.JGOFontAttributes
import com.calreren.sdk.box.params.JGOFormTextAttributes
import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.box.params.JGOTextValidator
import com.calreren.sdk.box.params.JGOTextValidationAttributes
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.PositionValue
import com.calreren.sdk.network.models.JGOTextFieldBoxModel
import com.calreren.sdk.parsers.JGOExpressionContext

abstract class JGOAbstractFormTextBox(parameters: JGOBox.Parameters<JGOTextFieldBoxModel>) :
    FormFieldBox(parameters) {

    /**
     * Set to true by setInputValue; setFocus reads it to decide whether losing focus triggers
     * validation.
     */
    var textEdited = false

    val formTextAttributes = JGOFormTextAttributes(this, parameters.model)
    val fontAttributes = JGOFontAttributes(this, parameters.model)
    val validationAttributes = JGOTextValidationAttributes(this, parameters.model)
    /**
     * Starts as false and is written only by setFocus.
     */
    val focusedAttribute = createUnboundAttribute(JGONodeAttributeKey.FORMFIELDBOX_FOCUSED, JGONodeAttributeValueType.BooleanType, false)
    val editTextHeightAttribute = createComputedAttribute(
        JGONodeAttributeKey.FORMFIELDBOX_EDITTEXT_HEIGHT,
        JGONodeAttributeValueType.FloatType,
        EditTextHeightResolver
    )
    val enterKeyHint = createAttribute(
        parameters.model.enterKeyHint,
        JGONodeAttributeKey.FORMFIELDBOX_TEXT_ENTER_KEY_HINT,
        JGONodeAttributeValueType.EnumType(JGOEnterKeyHint.values(), { it.name.lowercase() }, JGOEnterKeyHint.NONE),
        JGOEnterKeyHint.NONE
    )

    /**
     * Validates finalValue, or the current value when that is null, or an empty string when both
     * are null, and stores the result in the valid attribute.
     */
    override fun markEdited(finalValue: String?): Boolean {
        edited = true
        val text = finalValue ?: currentValue.currentValue ?: ""
        val context = JGOExpressionContext.EMPTY
        val validationContext = JGOTextValidator.FormValidationContext(this, context)
        // Every validator must match, so an empty validator list yields true.
        val isValid = validationAttributes.provideValidators(context).all { it.matches(text, validationContext) }
        validationAttributes.valid.currentValue = isValid
        return isValid
    }

    /**
     * The allowed-chars, max-length and validators keys are routed to validationAttributes; every
     * other key goes to the superclass.
     */
    override fun setAttribute(attrKey: JGONodeAttributeKey, value: Any?) {
        when (attrKey) {
            JGONodeAttributeKey.FORMFIELDBOX_ALLOWEDCHARS -> validationAttributes.allowedChars.setValueFromAny(value)
            JGONodeAttributeKey.BOX_MAXLENGTH -> validationAttributes.maxLength.setValueFromAny(value)
            JGONodeAttributeKey.FORMFIELDBOX_VALIDATORS -> validationAttributes.validators.setValueFromAny(value)
            else -> {
                super.setAttribute(attrKey, value)
            }
        }
    }

    override fun getAttributeProviders() = super.getAttributeProviders() + sequenceOf(
        fontAttributes,
        formTextAttributes,
        validationAttributes,
    )

    /**
     * These three attributes belong to no provider in getAttributeProviders, so their keys are
     * matched here before deferring to the superclass.
     */
    override fun findAttribute(attrKey: JGONodeAttributeKey) = when (attrKey) {
        JGONodeAttributeKey.FORMFIELDBOX_EDITTEXT_HEIGHT -> editTextHeightAttribute
        JGONodeAttributeKey.FORMFIELDBOX_FOCUSED -> focusedAttribute
        JGONodeAttributeKey.FORMFIELDBOX_TEXT_ENTER_KEY_HINT -> enterKeyHint
        else -> super.findAttribute(attrKey)
    }

    /**
     * Does nothing once the box is disposed; losing focus after text input runs validation.
     */
    fun setFocus(focus: Boolean) {
        if (disposed) {
            return
        }

        focusedAttribute.currentValue = focus
        if (!focus && textEdited) {
            markEdited(null)
        }
    }

    fun onEnterKeyPress() {
        // A null or blank form ID is treated as missing: a debug log is written and nothing is
        // dispatched.
        val formId = formId.currentValue?.takeUnless { it.isBlank() }
        if (formId == null) {
            params.scene.context.logger.debug("JGOAbstractFormTextBox", null) {
                "onEnterKeyPress(): Missing form ID"
            }
            return
        }

        // Searches this scene and every scene included in it, in order, and takes the first
        // visible, pressable submit box with the same form ID.
        val submit = params.scene.rootScene.tree
            .flatMap { it.rootBox.tree }
            .mapNotNull { it as? SubmitBox }
            .filter {
                it.formId.currentValue == formId &&
                    it.isEffectivelyVisible() && it.isPressable()
            }
            .firstOrNull()

        if (submit == null) {
            params.scene.context.logger.debug("JGOAbstractFormTextBox", null) {
                "onEnterKeyPress(): No active submit buttons"
            }
            return
        }

        // The chosen submit box is passed with the action so the queued handler knows which form
        // to submit.
        params.scene.context.actionQueue.dispatchTyped(JGOActionType.SUBMIT_FORM, JGOADSubmitForm(submit))
    }

    /**
     * Has the same effect as pressing enter and leaves focusedAttribute unchanged.
     */
    fun clearFocus() = onEnterKeyPress()

    fun setInputValue(text: String) {
        // The order matters: the value is stored before markEdited reads currentValue.
        setValue(text)
        textEdited = true
        // Validate only if already marked edited
        if (edited) {
            // Before the first markEdited call nothing is validated while typing; afterwards each
            // input is revalidated.
            markEdited(null)
        }
    }

    override fun provideContentHeight(
        size: ValueSpec,
        context: JGOExpressionContext
    ): Float {
        // For example, paddings of 8 and 8 with a measured height of 20 give 36.
        return paddings.top.evaluate(context) + paddings.bottom.evaluate(context) +
            editTextHeightAttribute.evaluate(context)
    }

    /**
     * A null value is stored as an empty string.
     */
    override fun transformValue(value: String?) = value ?: ""

    companion object {
        object EditTextHeightResolver : NodeAttribute<Float, JGOBox> {
            override fun computeValue(
                box: JGOBox,
                attr: JGONodeAttribute<*, *>,
                context: JGOExpressionContext
            ): Float {
                // Throws a ClassCastException if this resolver is used on any other box type.
                box as JGOAbstractFormTextBox
                return if (box.isVisible(context)) {
                    box.params.scene.context.layoutMeasurement.measureFont(
                        box.fontAttributes.resolveParams(context),
                    )
                } else {
                    // A hidden box skips font measurement and returns the attribute's stored
                    // value.
                    attr.value as Float
                }
            }

            override fun getType(): PositionValue = PositionValue.BuiltinValue
            override fun getAttributeName(): String = ""
        }
    }
}
