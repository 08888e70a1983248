// Stand-in for the indoor-map SDK's process lifecycle observer: logs app foreground/background
// as analytics lifecycle events.
package com.valrorio.meridian.util;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.valrorio.meridian.internal.analytics.MeridianAnalytics;

public class AppLifecycleListener implements DefaultLifecycleObserver {
    @Override
    public void onStart(@NonNull LifecycleOwner owner) { MeridianAnalytics.logLifeCycleEvent("app_foreground", "App Foreground"); }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) { MeridianAnalytics.logLifeCycleEvent("app_background", "App Background"); }
}
