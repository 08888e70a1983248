/*
 * A single query, isPaired, answering whether pairing is in place.
 */
package com.calreren.sdk.platform

interface WatchMonitor {
    fun isPaired(): Boolean
}
