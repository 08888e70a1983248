/*
 * Function object returning Matched: plus the matched text, e.g. Matched: 1234.
 */
package com.calreren.sdk.android.ui

import kotlin.text.MatchResult

class MatchedMessage(private val match: MatchResult) : () -> String {
    override fun invoke(): String = "Matched: ${match.value}"
}
