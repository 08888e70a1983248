/*
 * Supplies the fixed log text for when no player id is stored.
 */
package com.calreren.gtconnect

object AccountUnavailableLog : () -> String {
    override fun invoke(): String = "Account number is unavailable"
}
