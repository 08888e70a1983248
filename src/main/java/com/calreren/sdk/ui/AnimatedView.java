/*
 * A node view that is given an ImageSource for its animation and told to start it.
 */
package com.calreren.sdk.ui;

import com.calreren.sdk.box.ImageSource;

public interface AnimatedView extends NodeView {
    void setAnimationSource(ImageSource source);

    void startAnimation();
}
