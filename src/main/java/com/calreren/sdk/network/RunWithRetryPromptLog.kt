/*
 * Supplies the constant log line runWithRetryPrompt(), with no further detail added.
 */
package com.calreren.sdk.network

object RunWithRetryPromptLog {
    operator fun invoke(): String {
        return "runWithRetryPrompt()"
    }
}
