/*
 * A layer view model bound to an ImageView2 that takes an int position and an int duration.
 */
package com.calreren.sdk.ui;

public interface ImageViewModel extends LayerViewModel, ViewBindable<ImageView2> {
    void setRange(int position, int duration);
}
