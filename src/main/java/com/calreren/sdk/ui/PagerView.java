/*
 * A layout view for pages that takes a visibility flag, a transition style and the current page
 * index.
 */
package com.calreren.sdk.ui;

import com.calreren.sdk.box.JGOPagerBox;

public interface PagerView extends LayoutView {
    void setPagerVisible(boolean visible);

    void setTransition(JGOPagerBox.Transition transition);

    void setPage(int index);
}
