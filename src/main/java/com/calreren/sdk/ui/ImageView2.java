/*
 * A node view that shows an image from an ImageSource. Its position, gravity and repeat mode are
 * set together in one call.
 */
package com.calreren.sdk.ui;

import com.calreren.sdk.box.ImageSource;
import com.calreren.sdk.box.JGOImageBox;
import com.calreren.sdk.box.JGOImageGravity;

public interface ImageView2 extends NodeView {
    void setImageSource(ImageSource imageSource);

    void setImage(JGOImageBox.ImagePosition position, JGOImageGravity imageGravity, JGOImageBox.ImageRepeat repeat);
}
