/*
 * Immutable settings for a text input: keyboard, capitalization, content type, password masking,
 * allowed characters and length limit.
 */
package com.calreren.sdk.box.params

data class JGOTextInputConfiguration(
    val keyboardType: JGOFormTextAttributes.KeyboardType,
    val capitalizationType: JGOFormTextAttributes.Capitalization,
    val contentType: JGOFormTextAttributes.ContentType,
    val isPassword: Boolean,
    val allowedChars: String?,
    val maxLength: Int?,
) {
    companion object {
        /**
         * This is one shared default; as a data class, variants come from copy() without changing
         * it.
         */
        val DEFAULT = JGOTextInputConfiguration(
            keyboardType = JGOFormTextAttributes.KeyboardType.DEFAULT,
            capitalizationType = JGOFormTextAttributes.Capitalization.CAPITALIZATION_NONE,
            contentType = JGOFormTextAttributes.ContentType.NONE,
            isPassword = false,
            allowedChars = "",
            maxLength = null // no limit
        )
    }
}
