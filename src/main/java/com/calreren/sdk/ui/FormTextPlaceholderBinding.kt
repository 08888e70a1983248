/*
 * Builds the placeholder description for a text field from the box's placeholder text and color.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOAbstractFormTextBox
import com.calreren.sdk.box.params.JGOPlaceholderDescription
import com.calreren.sdk.util.HexColor

object FormTextPlaceholderBinding : (TextFieldView, JGOAbstractFormTextBox) -> Unit {

    override operator fun invoke(bind: TextFieldView, linkedBox: JGOAbstractFormTextBox) {
        val formTextAttrs = linkedBox.formTextAttributes
        // Null or blank text yields null, which setPlaceholderStyle receives as no placeholder.
        // The color is only parsed when there is text to show.
        val placeholderInfo = formTextAttrs.placeholder.value?.takeIf { it.isNotBlank() }?.let {
            val hexColor =
                HexColor.parseOrNull(formTextAttrs.placeholderColor.value) ?: HexColor("#a9a9a9")
            JGOPlaceholderDescription(text = it, color = hexColor)
        }
        bind.setPlaceholderStyle(placeholderInfo)
    }
}
