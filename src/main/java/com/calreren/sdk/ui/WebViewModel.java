/*
 * A layer view model bound to a WebViewRenderer. It loads URLs into a UrlResult, evaluates
 * JavaScript to a String, and takes an int progress value.
 */
package com.calreren.sdk.ui;

import com.calreren.sdk.box.JGOWebviewBox;

public interface WebViewModel extends LayerViewModel, ViewBindable<WebViewRenderer> {
    JGOWebviewBox.UrlResult loadUrl(String url);

    String evaluateScript(String javaScript);

    void setProgress(int progress);
}
