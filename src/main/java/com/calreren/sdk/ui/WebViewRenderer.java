/*
 * A node view for web content that takes a destination.
 */
package com.calreren.sdk.ui;

import com.calreren.sdk.box.JGOWebviewBox;

public interface WebViewRenderer extends NodeView {
    void setDestination(JGOWebviewBox.Destination destination);
}
