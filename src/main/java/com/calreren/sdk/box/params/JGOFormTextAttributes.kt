/*
 * Builds the six text-field attributes of a form box from a JGOTextFieldBoxModel, creating each
 * once through the parent box's createAttribute with its own attribute key and value type.
 * getAttribute answers lookups by key, returning the matching attribute and null for any key
 * outside this set. The nested enums name keyboard, capitalization and content-type options.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.AttributeProvider
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.network.models.JGOTextFieldBoxModel

class JGOFormTextAttributes(
    parentBox: JGOBox,
    spec: JGOTextFieldBoxModel,
) : AttributeProvider {
    val placeholder = parentBox.createAttribute(
        model = spec.placeholder,
        key = JGONodeAttributeKey.FORMFIELDBOX_TEXT_PLACEHOLDER,
        type = JGONodeAttributeValueType.StringType,
    )
    /**
     * Unlike placeholder, this also passes a default, the string "0xa9a9a9", to createAttribute
     * alongside the model value.
     */
    val placeholderColor = parentBox.createAttribute(
        model = spec.placeholderColor,
        key = JGONodeAttributeKey.FORMFIELDBOX_TEXT_PLACEHOLDER_COLOR,
        type = JGONodeAttributeValueType.StringType,
        defaultValue = "0xa9a9a9",
    )
    /**
     * The type argument is written out as nullable String and no default is passed, so this
     * attribute's value type admits null; capitalization and contentType below follow the same
     * pattern.
     */
    val keyboardType = parentBox.createAttribute<String?>(
        model = spec.keyboard,
        key = JGONodeAttributeKey.FORMFIELDBOX_TEXT_KEYBOARD,
        type = JGONodeAttributeValueType.StringType,
    )
    /**
     * The only boolean attribute here, with false passed as its default.
     */
    val isPassword = parentBox.createAttribute(
        model = spec.isPassword,
        key = JGONodeAttributeKey.FORMFIELDBOX_TEXT_ISPASSWORD,
        type = JGONodeAttributeValueType.BooleanType,
        defaultValue = false,
    )
    val capitalization = parentBox.createAttribute<String?>(
        model = spec.capitalization,
        key = JGONodeAttributeKey.FORMFIELDBOX_TEXT_CAPITALIZATION,
        type = JGONodeAttributeValueType.StringType,
    )
    val contentType = parentBox.createAttribute<String?>(
        model = spec.contentType,
        key = JGONodeAttributeKey.FORMFIELDBOX_TEXT_CONTENT_TYPE,
        type = JGONodeAttributeValueType.StringType,
    )

    /**
     * Maps each of the six keys to the property created above; any other key yields null rather
     * than throwing.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? = when (attrKey) {
        JGONodeAttributeKey.FORMFIELDBOX_TEXT_PLACEHOLDER -> placeholder
        JGONodeAttributeKey.FORMFIELDBOX_TEXT_PLACEHOLDER_COLOR -> placeholderColor
        JGONodeAttributeKey.FORMFIELDBOX_TEXT_KEYBOARD -> keyboardType
        JGONodeAttributeKey.FORMFIELDBOX_TEXT_ISPASSWORD -> isPassword
        JGONodeAttributeKey.FORMFIELDBOX_TEXT_CAPITALIZATION -> capitalization
        JGONodeAttributeKey.FORMFIELDBOX_TEXT_CONTENT_TYPE -> contentType
        else -> null
    }

    enum class KeyboardType {
        DEFAULT,
        PHONE,
        NUMBER,
        DECIMAL,
        EMAIL;

        companion object
    }

    enum class Capitalization {
        CAPITALIZATION_NONE,
        CAPITALIZATION_FIRST,
        CAPITALIZATION_ALL,
        ;

        companion object
    }

    enum class ContentType {
        NONE,
        USERNAME,
        CURRENT_PASSWORD,
        PHONE,
        POSTAL_CODE,
        NAME,
        GIVEN_NAME,
        FAMILY_NAME,
        EMAIL,
        FULL_STREET_ADDRESS,
        STREET_ADDRESS_LINE_1,
        STREET_ADDRESS_LINE_2,
        ADDRESS_LOCALITY,
        ADDRESS_REGION,
        COUNTRY,

        ;
        companion object
    }
}
