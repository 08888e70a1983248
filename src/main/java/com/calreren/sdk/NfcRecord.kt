package com.calreren.sdk

/**
 * Only tnf is a property; payload is a bare constructor parameter and is not kept.
 */
public class NfcRecord(public val tnf: JGONFCTypeNameFormat, payload: ByteArray)
