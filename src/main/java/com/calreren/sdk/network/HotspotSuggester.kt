package com.calreren.sdk.network

/** Offers a Wi-Fi hotspot from the scene globals to the system. */
interface HotspotSuggester {
    fun suggest(config: WifiSecurity)
}
