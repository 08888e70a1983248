package com.calreren.sdk.util;

/**
 * Source that observers can subscribe to; each subscription can be cancelled.
 */
public abstract class Observable<DataT> {
    /**
     * Cancel the returned handle to end this subscription.
     */
    public abstract Cancellable subscribe(Observer<DataT> observer);
}
