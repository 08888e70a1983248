package com.calreren.sdk.integration.igt

/** @suppress */
class IGTConnectionTrigger1(
    private val event: IgtListener?
) : () -> String {
    /**
     * A null event renders as "Triggering null".
     */
    override fun invoke(): String = "Triggering $event"
}
