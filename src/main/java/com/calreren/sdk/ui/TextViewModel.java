package com.calreren.sdk.ui;

public interface TextViewModel extends LayerViewModel, ViewBindable<TextBoxView> {
    /**
     * Opens a link tapped in the text.
     */
    void onClickLink(String url);
}
