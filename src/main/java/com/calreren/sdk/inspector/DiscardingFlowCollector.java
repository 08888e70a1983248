/*
 * A kotlinx FlowCollector: a flow being collected into it passes each value and a continuation to
 * emit.
 */
package com.calreren.sdk.inspector;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class DiscardingFlowCollector<T> implements FlowCollector {

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object value, Continuation continuation) {
        throw null;
    }
}
