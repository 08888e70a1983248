package com.calreren.sdk.integration.igt

/** @suppress */
class IGTConnectionIGTCommandListenerOnPinRequest1(
    private val value: String?
) : () -> String {
    /**
     * A null value renders as the literal text "null".
     */
    override fun invoke(): String = "OnPinRequest($value)"
}
