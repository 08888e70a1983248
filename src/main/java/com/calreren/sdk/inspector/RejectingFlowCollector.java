/*
 * A kotlinx FlowCollector whose emit takes each value a collected flow produces, together with the
 * caller's continuation.
 */
package com.calreren.sdk.inspector;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class RejectingFlowCollector<T> implements FlowCollector {

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object value, Continuation continuation) {
        throw null;
    }
}
