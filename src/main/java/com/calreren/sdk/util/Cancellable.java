package com.calreren.sdk.util;

/**
 * Returned from a subscription to allow cancelling it.
 */
public interface Cancellable {
    /**
     * Ends the subscription that returned this handle.
     */
    void cancel();
}
