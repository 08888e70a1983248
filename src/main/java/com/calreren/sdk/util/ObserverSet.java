package com.calreren.sdk.util;

import java.util.LinkedHashSet;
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
    public final AtomicReference<Set<ObserverT>> observerRef = new AtomicReference<>(EmptySet.INSTANCE);

    /**
     * Adding and removing replace the set with a copy, so a set already handed to a reader never
     * changes.
     */
    public Cancellable subscribe(ObserverT observer) {
        observerRef.updateAndGet(set -> {
            Set<ObserverT> next = new LinkedHashSet<>(set);
            next.add(observer);
            return next;
        });
        return () -> observerRef.updateAndGet(set -> {
            Set<ObserverT> next = new LinkedHashSet<>(set);
            next.remove(observer);
            return next;
        });
    }
}
