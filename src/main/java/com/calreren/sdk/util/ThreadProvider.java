package com.calreren.sdk.util;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * Exposes a portion of the framework to views/components that
 * want to access its services.
 */
public interface ThreadProvider {
    ExecutorCoroutineDispatcher newThreadPoolDispatcher();

    CoroutineDispatcher getDefaultDispatcher();

    boolean isMainThread();

    CoroutineDispatcher getIoDispatcher();

    MainCoroutineDispatcher getMainDispatcher();

    /**
     * Returns a new lock on every call.
     */
    Lockable newLock();
}
