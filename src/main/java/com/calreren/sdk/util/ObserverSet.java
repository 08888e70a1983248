package com.calreren.sdk.util;

import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.collections.EmptySet;

/**
 * Maintains a set of observers which can be iterated thread-safely.
 */
public final class ObserverSet<ObserverT> {
    /**
     * Starts as the shared empty set; readers get the current set in one atomic read.
     */
    public final AtomicReference<Set<ObserverT>> observers = new AtomicReference<>(EmptySet.INSTANCE);
}
