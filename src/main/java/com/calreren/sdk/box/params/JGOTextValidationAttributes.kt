/*
 * Builds the validation attributes of a form text box from its field model and turns them into
 * validator objects on demand. The constructor creates five attributes on the box: max length,
 * allowed characters, validator strings, a valid flag and a computed validation list. getAttribute
 * returns each of them by its key. provideValidators evaluates three of these attributes in a
 * given expression context and passes them to JGOTextValidator.buildValidatorsFromStrings, logging
 * any parse error through the scene's logger. The companion resolver supplies the computed
 * validation attribute by running those validators against the box's current value.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.AttributeProvider
import com.calreren.sdk.box.JGOAbstractFormTextBox
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.network.models.JGOTextFieldBoxModel
import com.calreren.sdk.parsers.JGOExpressionContext

/**
 * Defines how character validation is done in a text field:
 * - [allowedChars] is a list of allowable characters (defaults to all characters)
 * - [maxLength] is a maximum value on the length of the text
 */
class JGOTextValidationAttributes(
    box: JGOAbstractFormTextBox,
    spec: JGOTextFieldBoxModel,
) : AttributeProvider {
    /**
     * Assigned in init; the attribute initializers below use the constructor parameter, which is
     * in scope there.
     */
    val box: JGOAbstractFormTextBox

    val maxLength = box.createAttribute(spec.maxLength, JGONodeAttributeKey.BOX_MAXLENGTH, defaultMaxLength)
    val allowedChars = box.createAttribute(
        spec.allowedChars,
        JGONodeAttributeKey.FORMFIELDBOX_ALLOWEDCHARS,
        JGONodeAttributeValueType.StringType,
        null,
    )

    val validators = box.createAttribute(
        spec.validators,
        JGONodeAttributeKey.FORMFIELDBOX_VALIDATORS,
        JGONodeAttributeValueType.StringType,
        null,
    )

    /**
     * Starts as true and is not bound to the spec; nothing in this class writes it.
     */
    val valid = box.createUnboundAttribute(
        key = JGONodeAttributeKey.FORMFIELDBOX_VALID,
        type = JGONodeAttributeValueType.BooleanType,
        defaultValue = true
    )

    /**
     * The type's converter casts with as?, so a value that is not a list of maps becomes null
     * instead of throwing.
     */
    val validation = box.createComputedAttribute(
        key = JGONodeAttributeKey.FORMFIELDBOX_VALIDATION,
        type = JGONodeAttributeValueType.DefaultedType(emptyList<Map<String, Any?>>()) { v: Any? -> v as? List<Map<String, Any?>> },
        resolver = ValidationResultsResolver
    )

    init {
        this.box = box
    }

    override fun getAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? =
        when (attrKey) {
            JGONodeAttributeKey.FORMFIELDBOX_ALLOWEDCHARS -> allowedChars
            JGONodeAttributeKey.BOX_MAXLENGTH -> maxLength
            JGONodeAttributeKey.FORMFIELDBOX_VALIDATORS -> validators
            JGONodeAttributeKey.FORMFIELDBOX_VALID -> valid
            JGONodeAttributeKey.FORMFIELDBOX_VALIDATION -> validation
            else -> null
        }

    fun provideValidators(context: JGOExpressionContext): ArrayList<JGOTextValidator> {
        val rawValidators = this.validators.evaluate(context)
        // A missing allowed-characters value becomes an empty string before it is passed on.
        val allowedCharsValue = this.allowedChars.evaluate(context).orEmpty()
        val finalMaxLength = maxLength.evaluate(context).toInt()

        return JGOTextValidator.buildValidatorsFromStrings(
            rawValidators, allowedCharsValue, finalMaxLength,
        ) { parseError ->
            box.params.scene.context.logger.e("JGOFormFieldValidationParams", null) {
                "Error parsing ${box.name}.validators $parseError"
            }
        }
    }

    companion object {
        val defaultMaxLength =
            JGONodeAttributeValueType.IntType.withDefault(-1)


        object ValidationResultsResolver: NodeAttribute<Any?, JGOBox> {
            override fun getAttributeName(): String = ""
            override fun getType(): PositionValue = PositionValue.BuiltinValue
            override fun computeValue(
                box: JGOBox,
                attr: JGONodeAttribute<*, *>,
                context: JGOExpressionContext
            ): Any? {
                // The cast throws if this resolver is attached to a box of any other type.
                val textBox = box as JGOAbstractFormTextBox
                val value = textBox.currentValue.evaluate(context) ?: ""
                val validatorsString = textBox.validationAttributes.validators.evaluate(context)
                val ctx = JGOTextValidator.FormValidationContext(textBox, context)
                val validators = textBox.validationAttributes.provideValidators(context)
                // Builds one map per validator, in the order they were built, checking a null
                // current value as "". For example, with two validators where the value fails only
                // the second, the valid entries are true and then false, each beside its type and
                // description.
                return validators.map {
                    mapOf(
                        "type" to it.jsonValue,
                        "description" to it.description,
                        "valid" to it.matches(value, ctx)
                    )
                }
            }
        }
    }
}
