/*
 * A layout view that repeats items in a chosen layout, with spacing, scroll snapping and scrolling
 * to an index.
 */
package com.calreren.sdk.ui;

import com.calreren.sdk.box.JGOReplicatorBox;
import com.calreren.sdk.box.JGOScrollSnap;

import java.util.List;

public interface ReplicatorView extends LayoutView {
    /**
     * Items arrive as kotlin.Lazy wrappers, so each LayerViewModel is created only when its value
     * is first read.
     */
    void setItems(List<? extends kotlin.Lazy<? extends LayerViewModel>> items);

    void setLayout(JGOReplicatorBox.ReplicationLayout layout);

    void setSpacing(float spacing);

    void setScrollSnap(JGOScrollSnap scrollSnap);

    void scrollTo(float ms, int index);
}
