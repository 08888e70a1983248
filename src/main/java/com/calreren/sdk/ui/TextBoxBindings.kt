/*
 * Registers two bindings on an AttributeBinder for text boxes. One handles the foreground colour
 * key alone, and the other covers the font, content and layout keys that together shape the
 * rendered text.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOTextBox
import com.calreren.sdk.box.params.JGONodeAttributeKey

object TextBoxBindings : (JGOViewBindings.AttributeBinder<JGOTextBox, TextBoxView>) -> Unit {
    override fun invoke(binder: JGOViewBindings.AttributeBinder<JGOTextBox, TextBoxView>) {
        // The foreground colour is bound separately, so it is pushed through setTextBoxColor and
        // not through the text parameters.
        binder.bind(JGONodeAttributeKey.BOX_FG_COLOR, binding = TextFgColorBinding)
        // Every key here runs TextBoxTextBinding, which rebuilds the whole text parameter set. A
        // change to any single font, text, transform, spacing, alignment or decoration attribute
        // therefore reapplies all of them.
        binder.bind(
            JGONodeAttributeKey.FONT_FAMILY,
            JGONodeAttributeKey.FONT_SIZE,
            JGONodeAttributeKey.FONT_STYLE,
            JGONodeAttributeKey.FONT_WEIGHT,
            JGONodeAttributeKey.FONT_VARIANT,
            JGONodeAttributeKey.TEXTBOX_TEXT,
            JGONodeAttributeKey.TEXTBOX_MARKUP_SUPPORT,
            JGONodeAttributeKey.BOX_MAXLENGTH,
            JGONodeAttributeKey.TEXTBOX_TEXT_TRANSFORM,
            JGONodeAttributeKey.TEXTBOX_LETTER_SPACING,
            JGONodeAttributeKey.TEXTBOX_LINE_HEIGHT,
            JGONodeAttributeKey.TEXTBOX_TEXT_ALIGN,
            JGONodeAttributeKey.TEXTBOX_TEXT_DECORATION,
            binding = TextBoxTextBinding,
        )
    }
}
