/*
 * Implements the kotlinx FlowCollector interface, the receiver a flow's collect call hands every
 * emitted value to.
 */
package com.calreren.sdk.inspector;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class ThrowingFlowCollector<T> implements FlowCollector {

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object value, Continuation continuation) {
        throw null;
    }
}
