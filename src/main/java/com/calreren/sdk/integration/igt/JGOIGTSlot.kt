/*
 * Slot number held as an unsigned index in an inline value class.
 */
package com.calreren.sdk.integration.igt

@JvmInline
value class JGOIGTSlot(val index: UInt)
