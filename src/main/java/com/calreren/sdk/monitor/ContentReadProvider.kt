package com.calreren.sdk.monitor

internal interface ContentReadProvider {
    fun isRead(item: Map<*, *>): Boolean?
}
