/*
 * Converts the string-valued input attributes of a form text box into the enums of
 * JGOTextInputConfiguration and applies the result to the text field view in one setTextStyle
 * call. Keyboard type, capitalization and content type are each mapped by a when block, and any
 * unmatched or null value falls to a default.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOAbstractFormTextBox
import com.calreren.sdk.box.params.JGOFormTextAttributes
import com.calreren.sdk.box.params.JGOTextInputConfiguration

object FormTextTextInputBinding :
    (TextFieldView, JGOAbstractFormTextBox) -> Unit {

    override operator fun invoke(bind: TextFieldView, linkedBox: JGOAbstractFormTextBox) {
        val formTextAttrs = linkedBox.formTextAttributes
        // The value is lowercased first, so matching is case-insensitive: "Email" gives EMAIL.
        // Null and unknown values give DEFAULT.
        val kbType = when (formTextAttrs.keyboardType.value?.lowercase()) {
            "email" -> JGOFormTextAttributes.KeyboardType.EMAIL
            "number" -> JGOFormTextAttributes.KeyboardType.NUMBER
            "phone" -> JGOFormTextAttributes.KeyboardType.PHONE
            "decimal" -> JGOFormTextAttributes.KeyboardType.DECIMAL
            else -> JGOFormTextAttributes.KeyboardType.DEFAULT
        }
        // Unlike keyboard type, this match is case-sensitive, so "First" gives
        // CAPITALIZATION_NONE, as do null and unknown values.
        val cap = when (formTextAttrs.capitalization.value) {
            "first" -> JGOFormTextAttributes.Capitalization.CAPITALIZATION_FIRST
            "all" -> JGOFormTextAttributes.Capitalization.CAPITALIZATION_ALL
            else -> JGOFormTextAttributes.Capitalization.CAPITALIZATION_NONE
        }
        // Matching is case-sensitive and uses camelCase, so "postalCode" gives POSTAL_CODE but
        // "postalcode" gives NONE. Null also gives NONE.
        val ct = when (formTextAttrs.contentType.value) {
            "username" -> JGOFormTextAttributes.ContentType.USERNAME
            "name" -> JGOFormTextAttributes.ContentType.NAME
            "email" -> JGOFormTextAttributes.ContentType.EMAIL
            "phone" -> JGOFormTextAttributes.ContentType.PHONE
            "currentPassword" -> JGOFormTextAttributes.ContentType.CURRENT_PASSWORD
            "familyName" -> JGOFormTextAttributes.ContentType.FAMILY_NAME
            "country" -> JGOFormTextAttributes.ContentType.COUNTRY
            "givenName" -> JGOFormTextAttributes.ContentType.GIVEN_NAME
            "streetAddressLine1" -> JGOFormTextAttributes.ContentType.STREET_ADDRESS_LINE_1
            "streetAddressLine2" -> JGOFormTextAttributes.ContentType.STREET_ADDRESS_LINE_2
            "fullStreetAddress" -> JGOFormTextAttributes.ContentType.FULL_STREET_ADDRESS
            "addressLocality" -> JGOFormTextAttributes.ContentType.ADDRESS_LOCALITY
            "addressRegion" -> JGOFormTextAttributes.ContentType.ADDRESS_REGION
            "postalCode" -> JGOFormTextAttributes.ContentType.POSTAL_CODE
            else -> JGOFormTextAttributes.ContentType.NONE
        }
        val isPassword = linkedBox.formTextAttributes.isPassword.value
        // A null allowed-chars value becomes an empty string.
        val allowedChars = linkedBox.validationAttributes.allowedChars.value.orEmpty()
        val maxLength = linkedBox.validationAttributes.maxLength.value.toInt()
        bind.setTextStyle(
            JGOTextInputConfiguration(
                keyboardType = kbType,
                capitalizationType = cap,
                contentType = ct,
                isPassword = isPassword,
                allowedChars = allowedChars,
                maxLength = maxLength.takeIf { it >= 0 }
            )
        )
    }
}
