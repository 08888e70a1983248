package com.calreren.sdk.ui;

public interface JGOTextFieldViewModel extends LayerViewModel, ViewBindable<TextFieldView> {
    void setInputValue(String value);

    /**
     * Focus can be requested here, read with isFocused, or dropped with clearFocus.
     */
    void setFocus(boolean request);

    boolean isFocused();

    void clearFocus();
}
