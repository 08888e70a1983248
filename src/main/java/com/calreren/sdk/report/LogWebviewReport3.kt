/*
 * Builds a log message containing the given map's string form when invoked.
 */
package com.calreren.sdk.report

class LogWebviewReport3(
    private val jsonObj: Map<String, Any>
) : () -> String {
    override fun invoke(): String {
        return "...jsonObj= $jsonObj"
    }
}
