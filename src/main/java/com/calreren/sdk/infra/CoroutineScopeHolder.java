/*
 * Holds one coroutine Job, fixed at construction, in a field named getScope.
 */
package com.calreren.sdk.infra;

import kotlinx.coroutines.Job;

public final class CoroutineScopeHolder {
    public final Job getScope;

    public CoroutineScopeHolder(Job job) {
        this.getScope = job;
    }
}
