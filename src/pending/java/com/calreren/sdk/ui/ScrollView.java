package com.calreren.sdk.ui;

public interface ScrollView extends LayoutView {
    /**
     * Scroll handling is set with an IncludeSceneViewModel as given.
     */
    void setOnScroll(IncludeSceneViewModel action);
}
