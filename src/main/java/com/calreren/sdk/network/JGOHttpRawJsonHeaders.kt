/*
 * Supplies a fixed header map, returning the same instance each call.
 */
package com.calreren.sdk.network

class JGOHttpRawJsonHeaders(private val headers: Map<String, String>) : () -> Map<String, String> {
    override fun invoke(): Map<String, String> = headers
}
