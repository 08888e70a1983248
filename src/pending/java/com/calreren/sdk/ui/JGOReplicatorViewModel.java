package com.calreren.sdk.ui;

import java.util.ArrayList;

public interface JGOReplicatorViewModel extends LayerViewModel, Scrollable, ViewBindable<ReplicatorView> {

    /**
     * Raw ArrayList, so the element type is not checked at compile time.
     */
    ArrayList getItemViews();

    boolean isScrollable();

    void scrollToIndex(float ms, int index);
}
