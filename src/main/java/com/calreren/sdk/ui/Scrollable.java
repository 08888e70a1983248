package com.calreren.sdk.ui;

import com.calreren.sdk.box.JGOScrollDirection;

public interface Scrollable {
    boolean isScrolling();

    void onScrollStart();

    void onScrollEnd();

    JGOScrollDirection getScrollDirection();

    boolean isAtEnd();

    boolean isDragging();

    /**
     * Offset and speed are floats; resetScroll takes no argument.
     */
    void setScrollOffset(float value);

    void resetScroll();

    void setScrollSpeed(float v);
}
