/*
 * Formats a runWithRetryPrompt() log line that embeds the throwable's string form.
 */
package com.calreren.sdk.network

class RunWithRetryPromptErrorLog(val e: Throwable) {
    operator fun invoke(): String {
        return "runWithRetryPrompt(): $e"
    }
}
