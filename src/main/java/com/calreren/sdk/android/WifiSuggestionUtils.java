package com.calreren.sdk.android;

import android.net.wifi.WifiNetworkSuggestion;

public final class WifiSuggestionUtils {
    /**
     * Static pass-through to getSsid(); a null item throws NullPointerException.
     */
    public static String getSsid(WifiNetworkSuggestion item) {
        return item.getSsid();
    }
}
