package com.calreren.sdk.network

class JGOOkHttpEventSourceFactoryCreateEventSource14Warn1(
    private val message: String
) : () -> String {
    /**
     * Wraps the finished message so the logger builds it lazily.
     */
    override fun invoke(): String = message
}
