/*
 * Receives each emitted pair as two numbers, converts both to int, and passes them to the owner's
 * delegate resize, with the height first run through the owner's density object.
 */
package com.calreren.sdk.ui.compose;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Flow collector that forwards (width, height) size changes to its host.
 */
public final class SizeChangeCollector implements FlowCollector {
    public final ComposeLayoutHost owner;

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // Each emitted value must be a Pair of Number components; anything else fails with
        // ClassCastException.
        Pair pair = (Pair) value;
        int width = ((Number) pair.component1()).intValue();
        int height = ((Number) pair.component2()).intValue();
        ComposeLayoutHost owner = this.owner;
        m0.b_2 density = owner.density;
        // The converted height comes first, then width.
        owner.delegate.resize(density.g0(height), width);
        return Unit.INSTANCE;
    }

    public SizeChangeCollector(ComposeLayoutHost owner) {
        this.owner = owner;
    }
}
