/*
 * Builds status text from the list size, e.g. three entries give "Got 3 locations".
 */
package com.calreren.sdk.integration.virdee

private class LocationCountMessage(private val list: List<String>) : () -> String {
    override fun invoke(): String = "Got ${list.size} locations"
}
