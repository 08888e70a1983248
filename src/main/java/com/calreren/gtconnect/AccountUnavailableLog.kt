package com.calreren.gtconnect

/**
 * Constant text with no arguments, so a single object instance suffices.
 */
private object AccountUnavailableLog : () -> String {
    override fun invoke(): String = "Account number is unavailable"
}
