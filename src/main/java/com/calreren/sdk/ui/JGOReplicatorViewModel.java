package com.calreren.sdk.ui;

import java.util.List;

public interface JGOReplicatorViewModel extends LayerViewModel, Scrollable, ViewBindable<ReplicatorView> {

    /**
     * The replicator's own layers, drawn under the replicated items.
     */
    List<LayerViewModel> getItemViews();

    boolean isScrollable();

    void scrollToIndex(float ms, int index);
}
