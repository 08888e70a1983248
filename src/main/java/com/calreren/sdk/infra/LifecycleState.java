/*
 * Holds mutable lifecycle state shared by whoever owns an instance: three plain boolean flags, two
 * coroutine mutexes and an observable active flag.
 */
package com.calreren.sdk.infra;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

public final class LifecycleState {
    public boolean isCancelled = false;
    public boolean isResumed = false;
    public boolean isPending = false;
    /**
     * Passing false creates both mutexes unlocked.
     */
    public final Mutex startLock = MutexKt.Mutex(false);
    public final Mutex stopLock = MutexKt.Mutex(false);
    public final MutableStateFlow<Boolean> activeFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);

    /**
     * Reads the current StateFlow value without suspending, so it reports whatever was last set on
     * activeFlow.
     */
    public final boolean isActive() {
        // The flow starts as false.
        return this.activeFlow.getValue();
    }
}
