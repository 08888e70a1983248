/*
 * A layer view model bound to a SwitchView that takes a checked flag.
 */
package com.calreren.sdk.ui;

public interface SwitchViewModel extends LayerViewModel, ViewBindable<SwitchView> {
    void setSwitchChecked(boolean checked);
}
