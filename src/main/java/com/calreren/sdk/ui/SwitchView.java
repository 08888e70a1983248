/*
 * A node view for a switch that takes an enabled flag, a style passed through setOnToggle, and a
 * checked flag.
 */
package com.calreren.sdk.ui;

import com.calreren.sdk.box.JGOSwitchBox;

public interface SwitchView extends NodeView {
    void setEnabled(boolean enable);

    void setOnToggle(JGOSwitchBox.Style switchStyle);

    void setChecked(boolean enable);
}
