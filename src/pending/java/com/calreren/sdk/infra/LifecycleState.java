package com.calreren.sdk.infra;

import kotlinx.coroutines.flow.StateFlowImpl;
import kotlinx.coroutines.sync.MutexImpl;

/**
 * Each instance keeps its own pair of locks and its own activity flow, so separate instances never
 * share state.
 */
public final class LifecycleState {
    public boolean isCancelled = false;
    public boolean isResumed = false;
    public boolean isPending = false;
    public final MutexImpl startLock = androidx.appcompat.widget.n_2.t();
    public final MutexImpl stopLock = androidx.appcompat.widget.n_2.t();
    public final StateFlowImpl activeFlow = kotlinx.coroutines.flow.t_2.a(Boolean.FALSE);

    public final boolean isActive() {
        // The flow starts as false. The unboxing cast throws if a null value is ever stored in it.
        return (Boolean) this.activeFlow.getValue();
    }
}
