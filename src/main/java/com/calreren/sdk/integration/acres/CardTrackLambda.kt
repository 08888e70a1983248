/*
 * Supplies the warning logged when a card track other than 1 or 2 arrives.
 */
package com.calreren.sdk.integration.acres

object CardTrackLambda : () -> String {
    override operator fun invoke(): String = "Card Track must be 1 or 2"
}
