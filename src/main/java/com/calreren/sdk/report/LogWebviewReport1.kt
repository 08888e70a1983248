/*
 * Supplies a fixed log message as a no-argument function object.
 */
package com.calreren.sdk.report

object LogWebviewReport1 : () -> String {
    override fun invoke(): String {
        return "logWebviewReport()"
    }
}
