package com.calreren.sdk.ui;

import java.util.List;

public interface HasChildren {
    /**
     * Children are exposed as LifecycleAware, so each can be started and stopped.
     */
    List<LifecycleAware> getChildren();
}
