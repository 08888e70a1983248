/*
 * Builds a log message containing the given JSON string when invoked.
 */
package com.calreren.sdk.report

class LogWebviewReport2(
    private val reportJsonStr: String
) : () -> String {
    override fun invoke(): String {
        return "...reportJsonStr= $reportJsonStr"
    }
}
