package com.calreren.sdk.util;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * Exposes a portion of the framework to views/components that
 * want to access its services.
 */
public interface ThreadProvider {
    ExecutorCoroutineDispatcher getDispatcher();

    CoroutineDispatcher getStore();

    boolean isReady();

    CoroutineDispatcher getLogger();

    MainCoroutineDispatcher getScope();

    /**
     * Returns the Android bridge, which ties this interface to Android.
     */
    Lockable getBridge();
}
