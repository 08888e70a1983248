package com.calreren.sdk.android.ui

/**
 * Builds the log text only when invoked, so unlogged messages cost no formatting.
 */
class ScannedResultMessage(private val result: a8.a_2) : () -> String {
    override fun invoke(): String = "Scanned: ${result.a}"
}
