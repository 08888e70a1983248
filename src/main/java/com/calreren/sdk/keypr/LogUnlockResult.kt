/*
 * Logs an unlock result's name at debug level, tagged JGOKeypr.
 */
package com.calreren.sdk.keypr

suspend fun KeyprDigitalKey.logUnlockResult(result: JGOKeyprUnlockResult) {
    logger.debug("JGOKeypr", null) { "UnlockResult(${result.name})" }
}
