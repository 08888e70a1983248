/*
 * Gives every JGOAppCycleListener callback an empty body, so a subclass overrides only the
 * lifecycle callbacks it needs and inherits silent no-ops for the rest.
 */
package com.calreren.sdk.infra;

import com.calreren.sdk.api.JGOAppCycleListener;

/**
 * Abstract although nothing is left to implement, so it can only be used through a subclass.
 */
public abstract class AppCycleAdapter implements JGOAppCycleListener {
    @Override
    public void onAppStarted() {
    }

    @Override
    public void onClearAppData() {
    }

    @Override
    public void onViewCreated() {
    }

    @Override
    public void onViewStarted() {
    }

    @Override
    public void onAllViewsStopped() {
    }

    @Override
    public void onContentResumed() {
    }

    @Override
    public void onViewDestroyed() {
    }

    @Override
    public void onViewResumed() {
    }

    @Override
    public void onViewPaused() {
    }

    @Override
    public void onViewStopped() {
    }
}
