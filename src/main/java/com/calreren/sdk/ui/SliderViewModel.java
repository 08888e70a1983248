/*
 * A layer view model bound to a SliderView that takes a float position.
 */
package com.calreren.sdk.ui;

public interface SliderViewModel extends LayerViewModel, ViewBindable<SliderView> {
    void setPosition(float position);
}
