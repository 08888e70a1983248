/*
 * Wires a form text box's attributes to a text field view. Enabled state, foreground color,
 * current value, validity and enter-key hint each have their own binding. Keys read together by
 * one binding are grouped in a single bind call.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOAbstractFormTextBox
import com.calreren.sdk.box.params.JGONodeAttributeKey

val FormTextBindingBlock: JGOViewBindings.AttributeBinder<JGOAbstractFormTextBox, TextFieldView>.() -> Unit =
    {
        bind(JGONodeAttributeKey.FORMFIELDBOX_ENABLED, binding = FormTextEnabledBinding)

        bind(JGONodeAttributeKey.BOX_FG_COLOR, binding = FormTextColorBinding)

        bind(JGONodeAttributeKey.FORMFIELDBOX_CURRENTVALUE, binding = FormTextCurrentValueBinding)
        bind(JGONodeAttributeKey.FORMFIELDBOX_VALID, binding = FormTextValidBinding)

        bind(
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_KEYBOARD,
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_CAPITALIZATION,
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_CONTENT_TYPE,
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_ISPASSWORD,
            JGONodeAttributeKey.FORMFIELDBOX_ALLOWEDCHARS,
            JGONodeAttributeKey.BOX_MAXLENGTH,
            binding = FormTextTextInputBinding
        )
        bind(
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_PLACEHOLDER,
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_PLACEHOLDER_COLOR,
            binding = FormTextPlaceholderBinding
        )

        bind(
            JGONodeAttributeKey.FONT_FAMILY,
            JGONodeAttributeKey.FONT_SIZE,
            JGONodeAttributeKey.FONT_STYLE,
            JGONodeAttributeKey.FONT_WEIGHT,
            binding = FormTextFontBinding
        )

        bind(JGONodeAttributeKey.FORMFIELDBOX_TEXT_ENTER_KEY_HINT, binding = FormTextEnterKeyHintBinding)
    }
