/*
 * A layer view model bound to a TextFieldView that holds the input value and focus state.
 */
package com.calreren.sdk.ui;

import com.calreren.sdk.box.JGOBox;
import com.calreren.sdk.box.params.JGOBoxType;

public interface JGOTextFieldViewModel extends LayerViewModel, ViewBindable<TextFieldView> {
    void setInputValue(String value);

    void setFocus(boolean request);

    boolean isFocused();

    void clearFocus();

    /**
     * Text areas take several lines; text fields one.
     */
    default boolean isMultiline() {
        // The cast to JGOBox means an implementor that is not also a JGOBox throws
        // ClassCastException here. Any box type other than TEXTAREA gives false.
        return ((JGOBox) this).getBoxType() == JGOBoxType.TEXTAREA;
    }
}
