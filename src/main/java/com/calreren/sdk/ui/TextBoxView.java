/*
 * A node view for text that takes a HexColor and text attributes passed through setOnTextChange.
 */
package com.calreren.sdk.ui;

import com.calreren.sdk.box.JGOTextBox;
import com.calreren.sdk.util.HexColor;

public interface TextBoxView extends NodeView {
    void setTextBoxColor(HexColor color);

    void setOnTextChange(JGOTextBox.TextParams textAttrs);
}
