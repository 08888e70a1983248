package com.calreren.sdk.infra;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Job;

public final class CoroutineScopeHolder {
    public final Job getScope;

    /**
     * Keeps the given job as the scope value; the holder never creates its own.
     */
    public CoroutineScopeHolder(CompletableJob job) {
        this.getScope = job;
    }
}
