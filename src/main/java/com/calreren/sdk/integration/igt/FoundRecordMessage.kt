/*
 * Builds a text from the record's tnf and the given payload text, which prints as null when
 * absent.
 */
package com.calreren.sdk.integration.igt

import com.calreren.sdk.NfcRecord

/** @suppress */
class FoundRecordMessage(
    private val record: NfcRecord,
    private val text: String?
) : () -> String {
    override fun invoke(): String = "Found ${record.tnf} record with payload $text"
}
