package com.calreren.sdk.integration.biometric

import com.calreren.sdk.box.JGOFormFieldBox
import com.calreren.sdk.parsers.JGOExpressionContext
import pa.BindingBlock

/** Maps form fields to their resolved String values. */
private object JGOADBiometricStoreCredentialsDataByFormId2 : BindingBlock<Pair<String, JGOFormFieldBox>, Pair<String, String>> {
    /**
     * Keeps the field ID as key and resolves against JGOExpressionContext.EMPTY, not a
     * caller-supplied context.
     */
    override fun invoke(it: Pair<String, JGOFormFieldBox>): Pair<String, String> {
        val (fieldId, field) = it
        val value = field.resolveAsString(JGOExpressionContext.EMPTY)
        return fieldId to value
    }
}
