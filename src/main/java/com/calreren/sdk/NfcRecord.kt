package com.calreren.sdk

/**
 * One NDEF record of a scanned tag: its type name format and payload bytes.
 */
public class NfcRecord(public val tnf: JGONFCTypeNameFormat, public val payload: ByteArray)
