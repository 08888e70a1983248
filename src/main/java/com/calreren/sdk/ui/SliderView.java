/*
 * A node view for a slider that takes a float value, a style passed through setOnChange, and an
 * enabled flag.
 */
package com.calreren.sdk.ui;

import com.calreren.sdk.box.JGOSliderBox;

public interface SliderView extends NodeView {
    void setValue(float max);

    void setOnChange(JGOSliderBox.Style style);

    void setEnabled(boolean enable);
}
