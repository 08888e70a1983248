/*
 * Gives the read state of a content item map as a nullable Boolean.
 */
package com.calreren.sdk.monitor

interface ContentReadProvider {
    fun isRead(item: Map<*, *>): Boolean?
}
