package com.calreren.sdk.ui;

public interface ScrollView extends LayoutView {
    /**
     * Scroll handling is set with an JGOIncludeSceneViewModel as given.
     */
    void setOnScroll(JGOIncludeSceneViewModel action);
}
