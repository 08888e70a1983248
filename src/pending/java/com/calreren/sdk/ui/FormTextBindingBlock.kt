package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOAbstractFormTextBox
import com.calreren.sdk.box.params.JGONodeAttributeKey

/**
 * Each bind call ties the listed attribute keys to one handler. A handler that reads several
 * attributes lists all of their keys.
 */
internal val FormTextBindingBlock: JGOViewBindings.Binding<JGOAbstractFormTextBox, FormTextBindScope>.() -> Unit =
    {
        bind(JGONodeAttributeKey.FORMFIELDBOX_ENABLED, handler = FormTextEnabledBinding)

        bind(JGONodeAttributeKey.BOX_FG_COLOR, handler = FormTextColorBinding)

        bind(JGONodeAttributeKey.FORMFIELDBOX_CURRENTVALUE, handler = FormTextCurrentValueBinding)
        bind(JGONodeAttributeKey.FORMFIELDBOX_VALID, handler = FormTextValidBinding)

        bind(
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_KEYBOARD,
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_CAPITALIZATION,
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_CONTENT_TYPE,
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_ISPASSWORD,
            JGONodeAttributeKey.FORMFIELDBOX_ALLOWEDCHARS,
            JGONodeAttributeKey.BOX_MAXLENGTH,
            handler = FormTextTextInputBinding
        )
        bind(
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_PLACEHOLDER,
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_PLACEHOLDER_COLOR,
            handler = FormTextPlaceholderBinding
        )

        bind(
            JGONodeAttributeKey.FONT_FAMILY,
            JGONodeAttributeKey.FONT_SIZE,
            JGONodeAttributeKey.FONT_STYLE,
            JGONodeAttributeKey.FONT_WEIGHT,
            handler = FormTextFontBinding
        )

        bind(JGONodeAttributeKey.FORMFIELDBOX_TEXT_ENTER_KEY_HINT, handler = FormTextEnterKeyHintBinding)
    }
