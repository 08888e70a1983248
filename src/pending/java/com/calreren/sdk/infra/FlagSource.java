/*
 * Two suspending Boolean queries, awaitEnabled and awaitReady, plus access to a StateFlowImpl that
 * holds the active state.
 */
package com.calreren.sdk.infra;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.StateFlowImpl;

public interface FlagSource {
    Object awaitEnabled(Continuation<? super Boolean> continuation);

    Object awaitReady(Continuation<? super Boolean> continuation);

    public abstract StateFlowImpl getActiveState();
}
