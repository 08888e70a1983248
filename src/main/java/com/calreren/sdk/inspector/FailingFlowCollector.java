/*
 * Implements the raw FlowCollector interface, whose suspending emit is called with each collected
 * value and a Continuation.
 */
package com.calreren.sdk.inspector;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class FailingFlowCollector<T> implements FlowCollector {

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object value, Continuation continuation) {
        throw null;
    }
}
