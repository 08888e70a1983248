package com.calreren.sdk.ui;

import java.util.List;

public interface HasChildren {
    /**
     * Children are exposed as layers, so each can be drawn, started and stopped.
     */
    List<LayerViewModel> getChildren();
}
