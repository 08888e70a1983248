package com.calreren.sdk.box

import com.calreren.sdk.actiondata.JGOADSubmitForm
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.box.params.JGOFontAttributes
import com.calreren.sdk.box.params.JGOFormTextAttributes
import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGOTextValidationAttributes
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.PositionValue
import com.calreren.sdk.network.models.JGOTextFieldBoxModel
import com.calreren.sdk.parsers.JGOExpressionContext

abstract class JGOAbstractFormTextBox(parameters: JGOBox.Parameters<JGOTextFieldBoxModel>) :
    FormFieldBox(parameters) {

    var textEdited = false

    val formTextAttributes = JGOFormTextAttributes(this, parameters.model)
    val fontAttributes = JGOFontAttributes(this, parameters.model)
    val validationAttributes = JGOTextValidationAttributes(this, parameters.model)
    val focusedAttribute = boolAttribute(JGONodeAttributeKey.FORMFIELDBOX_FOCUSED, false)
    val editTextHeightAttribute = fractionalAttribute(
        JGONodeAttributeKey.FORMFIELDBOX_EDITTEXT_HEIGHT,
        EditTextHeightResolver
    )
    val enterKeyHint = enumAttribute(
        JGONodeAttributeKey.FORMFIELDBOX_TEXT_ENTER_KEY_HINT,
        valueModel = parameters.model.valueModel,
        formatter = { it.name.lowercase() },
        defaultValue = JGOEnterKeyHint.NONE
    )

    override fun markEdited(finalValue: String?): Boolean {
        edited = true
        // Falls back to the current value, then to "", so validation never receives null.
        val text = finalValue ?: currentValue.currentValue ?: ""
        return validationAttributes.markEdited(text)
    }

    override fun onAttributeChanged(attrKey: JGONodeAttributeKey, value: Any?) {
        when (attrKey) {
            // These keys go to the validation attributes instead of the base handler.
            JGONodeAttributeKey.FORMFIELDBOX_ALLOWEDCHARS -> validationAttributes.allowedChars.setValueFromAny(value)
            JGONodeAttributeKey.BOX_MAXLENGTH -> validationAttributes.maxLength.setValueFromAny(value)
            JGONodeAttributeKey.FORMFIELDBOX_VALIDATORS -> validationAttributes.validators.setValueFromAny(value)
            else -> {
                super.onAttributeChanged(attrKey, value)
            }
        }
    }

    override val attributeProviders get() = super.attributeProviders + sequenceOf(
        fontAttributes,
        formTextAttributes,
        validationAttributes,
    )

    override fun findAttribute(attrKey: JGONodeAttributeKey) = when (attrKey) {
        JGONodeAttributeKey.FORMFIELDBOX_EDITTEXT_HEIGHT -> editTextHeightAttribute
        JGONodeAttributeKey.FORMFIELDBOX_FOCUSED -> focusedAttribute
        JGONodeAttributeKey.FORMFIELDBOX_TEXT_ENTER_KEY_HINT -> enterKeyHint
        else -> super.findAttribute(attrKey)
    }

    fun setFocus(focus: Boolean) {
        // A disposed box ignores focus changes.
        if (disposed) {
            return
        }

        focusedAttribute.value = focus
        // Losing focus after user input validates the text even if the field was not yet marked
        // edited.
        if (!focus && textEdited) {
            markEdited(null)
        }
    }

    fun onEnterKeyPress() {
        // A blank form ID counts as missing.
        val formId = formId.currentValue?.takeUnless { it.isBlank() }
        if (formId == null) {
            params.runtime.services.logger.debug("JGOAbstractFormTextBox", null) {
                "onEnterKeyPress(): Missing form ID"
            }
            return
        }

        // Searches every scene on the stack in order and takes the first visible, pressable submit
        // box with the same form ID.
        val submit = params.runtime.sceneStack.scenes
            .flatMap { it.rootBox.tree }
            .mapNotNull { it as? SubmitBox }
            .filter {
                it.formId.currentValue == formId &&
                    it.isVisibleInTree && it.isPressable
            }
            .firstOrNull()

        if (submit == null) {
            params.runtime.services.logger.debug("JGOAbstractFormTextBox", null) {
                "onEnterKeyPress(): No active submit buttons"
            }
            return
        }

        params.runtime.services.actionDispatcher.dispatch(JGOActionType.SUBMIT_FORM, JGOADSubmitForm(submit))
    }

    fun setInputValue(text: String) {
        setValue(text)
        textEdited = true
        // Validate only if already marked edited
        if (edited) {
            markEdited(null)
        }
    }

    override fun measureHeight(
        size: JGOLayoutSize,
        context: JGOExpressionContext
    ): Float {
        // The height is the top and bottom padding plus one line. For example, 8 + 8 + a 20 line
        // height gives 36.
        return paddings.top.resolve(context) + paddings.bottom.resolve(context) +
            editTextHeightAttribute.resolve(context)
    }

    /**
     * A null value is stored as "".
     */
    override fun transformValue(value: String?) = value ?: ""

    companion object {
        object EditTextHeightResolver : NodeAttribute<JGONode> {
            override fun computeValue(
                box: JGONode,
                attr: JGONodeAttribute<*, *>,
                context: JGOExpressionContext?
            ): Float {
                // Throws ClassCastException if the node is not a JGOAbstractFormTextBox.
                box as JGOBox
                box as JGOAbstractFormTextBox
                return if (box.isVisible(context)) {
                    // The font is prepared before measuring, so the line height comes from the
                    // resolved font rather than before it is ready.
                    box.params.runtime.services.fontLoader.prepare(context)
                    box.params.runtime.services.textMeasurer.lineHeight(
                        box.fontAttributes.resolveParams(context),
                    )
                } else {
                    // When hidden, the line height is not measured; the attribute keeps whatever
                    // value it last held.
                    attr.value as Float
                }
            }

            override fun getType(): PositionValue = PositionValue.BuiltinValue.FractionDimension
            override fun getAttributeName(): String = ""
        }
    }
}
