/*
 * Wraps another Flow and delegates collection to it unchanged, so collecting the wrapper runs the
 * upstream flow with the same collector and continuation.
 */
package com.calreren.sdk.util;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowWrapper<T> implements Flow<T> {
    public final Flow<T> upstream;

    public FlowWrapper(Flow<T> upstream) {
        this.upstream = upstream;
    }

    @Override
    public final Object collect(FlowCollector<? super T> collector, Continuation<? super Unit> continuation) {
        return upstream.collect(collector, continuation);
    }
}
