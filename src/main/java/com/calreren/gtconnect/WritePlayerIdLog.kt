/*
 * Builds player-id write log text, reading the account number from the Ref holder only when
 * invoked.
 */
package com.calreren.gtconnect

import kotlin.jvm.internal.Ref

private class WritePlayerIdLog(
    private val propertyId: String,
    private val accountNumber: Ref.ObjectRef<String>,
) : () -> String {
    override fun invoke(): String = "adapter.writePlayerIdToBluetooth($propertyId, ${accountNumber.element})"
}
