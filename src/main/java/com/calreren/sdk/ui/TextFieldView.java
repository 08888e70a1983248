/*
 * A node view for text input, set up one property per call: input configuration, enabled flag,
 * text, font, placeholder style, enter key hint, text color and a secure flag. Each setter takes a
 * single value, so a view can be updated one property at a time.
 */
package com.calreren.sdk.ui;

import com.calreren.sdk.box.JGOEnterKeyHint;
import com.calreren.sdk.box.params.JGOFontParams;
import com.calreren.sdk.box.params.JGOPlaceholderDescription;
import com.calreren.sdk.box.params.JGOTextInputConfiguration;
import com.calreren.sdk.util.HexColor;

public interface TextFieldView extends NodeView {
    void setTextStyle(JGOTextInputConfiguration textStyle);

    void setEnabled(boolean enable);

    /**
     * The string passed here is named label but is set as the field's text.
     */
    void setText(String label);

    void setFont(JGOFontParams font);

    void setPlaceholderStyle(JGOPlaceholderDescription placeholderStyle);

    void setEnterKeyHint(JGOEnterKeyHint enterKeyHint);

    void setTextColor(HexColor textColor);

    /**
     * Shows the invalid-value mark; separate from enabled.
     */
    void setSecure(boolean enable);
}
