/*
 * Supplies fixed log text naming a requestPlayerId call on the adapter.
 */
package com.calreren.gtconnect

private object RequestPlayerIdLog : () -> String {
    override fun invoke(): String = "adapter.requestPlayerId()"
}
