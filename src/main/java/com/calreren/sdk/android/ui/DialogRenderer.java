/*
 * Contract for a dialog renderer, covering lifecycle calls such as attach, show, hide and dismiss,
 * DpSize box queries, and measuring text or laying it out within a maximum width.
 */
package com.calreren.sdk.android.ui;

import com.calreren.sdk.box.DpSize;
import com.calreren.sdk.box.JGOTextBox;
import com.calreren.sdk.box.params.JGOFontParams;

public interface DialogRenderer {
    void attach();
    void detach();
    void invalidate();
    void dismiss();
    DpSize getRootBox();
    float measureText(final JGOTextBox.TextParams textParams);
    float measureFont(final JGOFontParams fontParams);
    void show();
    void hide();
    DpSize getCurrentBox();
    DpSize layoutText(final JGOTextBox.TextParams textParams, final float maxWidth);
}
