/*
 * Lazily builds a log line from the builder's contents as they stand when invoked.
 */
package com.calreren.sdk.network

class ErrorBuilderMessage(
    private val strbuf : StringBuilder
) : () -> String {
    override fun invoke(): String {
        return "...error= $strbuf"
    }
}
