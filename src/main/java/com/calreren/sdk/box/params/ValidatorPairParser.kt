/*
 * Turns a rule match into its trimmed key (group 1) and value (group 2).
 */
package com.calreren.sdk.box.params

import kotlin.text.MatchResult

object ValidatorPairParser : (MatchResult) -> Pair<String, String> {
    override fun invoke(match: MatchResult) = Pair(
        match.groupValues[1].trim(),
        match.groupValues[2].trim()
    )
}
