/*
 * Implements raw FlowCollector, so its emit signature takes Object and Continuation rather than T.
 */
package com.calreren.sdk.inspector;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class SilentFlowCollector<T> implements FlowCollector {

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object value, Continuation continuation) {
        throw null;
    }
}
