/*
 * Lazily fills the first "{}" with the parameter; a null parameter fills nothing.
 */
package com.calreren.sdk.network

class EventSourceDebugMessage1Arg(
    private val format: String,
    private val param: Any?
) : () -> String {
    override fun invoke(): String = format.replaceFirst("{}", param?.toString() ?: "")
}
