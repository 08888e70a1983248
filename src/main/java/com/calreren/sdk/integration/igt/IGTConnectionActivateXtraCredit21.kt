package com.calreren.sdk.integration.igt

/** @suppress */
object IGTConnectionActivateXtraCredit21 : () -> String {
    /**
     * Fixed text used when a new XtraCredit transfer overlaps one in flight.
     */
    override fun invoke(): String = "Another transfer is already pending"
}
