/*
 * Implements the kotlinx coroutines FlowCollector interface with a type parameter T that no member
 * uses.
 */
package com.calreren.sdk.integration.zaplox;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class ZaploxFlowCollector<T> implements FlowCollector {
    @Override
    public final Object emit(Object value, Continuation continuation) {
        throw null;
    }
}
