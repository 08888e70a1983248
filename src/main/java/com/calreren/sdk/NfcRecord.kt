package com.calreren.sdk

/**
 * One NDEF record of a read tag: its type name format and payload.
 */
public class NfcRecord(public val tnf: JGONFCTypeNameFormat, public val payload: ByteArray)
