package com.calreren.sdk.infra;

import kotlinx.coroutines.h1_2;
import kotlinx.coroutines.y1_2;

public final class CoroutineScopeHolder {
    public final h1_2 getScope;

    /**
     * Keeps the given job as the scope value; the holder never creates its own.
     */
    public CoroutineScopeHolder(y1_2 job) {
        this.getScope = job;
    }
}
