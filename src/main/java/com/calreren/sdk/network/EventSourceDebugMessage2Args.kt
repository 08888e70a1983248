package com.calreren.sdk.network

/** Fills the first two "{}" placeholders of [format] in order */
class EventSourceDebugMessage2Args(
    private val format: String,
    private val param1: Any?,
    private val param2: Any?
) : () -> String {
    /**
     * Example: "{} of {}" with 3 and null gives "3 of "; any later placeholders stay.
     */
    override fun invoke(): String = format
        .replaceFirst("{}", param1?.toString() ?: "")
        .replaceFirst("{}", param2?.toString() ?: "")
}
