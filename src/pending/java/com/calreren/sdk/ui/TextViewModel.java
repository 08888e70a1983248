package com.calreren.sdk.ui;

public interface TextViewModel extends LayerViewModel, ViewBindable<TextBoxView> {
    /**
     * Pushes a new text value as a string.
     */
    void setText(String value);
}
