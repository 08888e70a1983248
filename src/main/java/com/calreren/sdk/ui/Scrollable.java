/*
 * Scroll hooks for a layer: pull and swipe capability checks, a scroll direction, a pull-child
 * check, swipe start and end, horizontal and vertical offsets, and a pull event.
 */
package com.calreren.sdk.ui;

import com.calreren.sdk.box.JGOScrollDirection;

public interface Scrollable {
    boolean isPullEnabled();

    void onSwipeStart();

    void onSwipeEnd();

    JGOScrollDirection getScrollDirection();

    boolean hasPullChild();

    boolean isSwipeEnabled();

    /**
     * Scroll offsets are floats; onPull takes no argument.
     */
    void onScrollY(float offset);

    void onPull();

    void onScrollX(float offset);
}
