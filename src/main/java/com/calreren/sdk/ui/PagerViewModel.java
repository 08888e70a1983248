/*
 * A scrollable layer with children, bound to a PagerView and told which page index was selected.
 */
package com.calreren.sdk.ui;

public interface PagerViewModel extends LayerViewModel, HasChildren, Scrollable, ViewBindable<PagerView> {
    void onPageSelected(int index);
}
