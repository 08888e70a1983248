/*
 * A node view that takes its enabled and focus state in one call, plus a string value.
 */
package com.calreren.sdk.ui;

public interface EditableView extends NodeView {
    void setInputState(boolean enabled, boolean hasFocus);

    void setValue(String value);
}
