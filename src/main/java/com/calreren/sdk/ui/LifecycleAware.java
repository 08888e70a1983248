/*
 * Something that can be started and stopped, and asked whether it is active.
 */
package com.calreren.sdk.ui;

public interface LifecycleAware {
    boolean isActive();

    void onStart();

    void onStop();
}
