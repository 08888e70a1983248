/*
 * Lazy log text echoing a stream comment, prefixed with "Comment:".
 */
package com.calreren.sdk.network

class JGOOkHttpEventSourceFactoryCreateEventSource11OnComment1(
    private val comment: String
) : () -> String {
    override fun invoke(): String = "Comment: $comment"
}
