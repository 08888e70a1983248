package com.calreren.sdk.util;

import kotlinx.coroutines.o1_2;
import kotlinx.coroutines.y0_2;

/**
 * Exposes a portion of the framework to views/components that
 * want to access its services.
 */
public interface ServiceProvider {
    o1_2 getDispatcher();

    wa.a_2 getStore();

    boolean isReady();

    wa.b_2 getLogger();

    y0_2 getScope();

    /**
     * Returns the Android bridge, which ties this interface to Android.
     */
    com.calreren.sdk.android.AndroidPlatform.Bridge getBridge();
}
