package com.calreren.sdk.jslite

import com.calreren.sdk.monitor.ContentReadProvider

class FilterReadPredicate(
    private val contentReadProvider: ContentReadProvider,
    private val filteringRead: Boolean
) : (Any?) -> Boolean {
    /**
     * Non-map elements always pass. Maps pass when isRead gives null or equals filteringRead.
     */
    override fun invoke(it: Any?): Boolean = when (it) {
        is Map<*, *> -> contentReadProvider.isRead(it).let { r -> r == null || r == filteringRead }
        else -> true
    }
}
