package com.calreren.sdk.ui;

public interface ListView2 extends NodeView {
    /**
     * Item clicks are reported through the given event source.
     */
    void setOnItemClick(EventSource eventSource);
}
