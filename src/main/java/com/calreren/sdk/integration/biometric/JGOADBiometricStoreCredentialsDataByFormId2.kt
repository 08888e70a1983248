/*
 * Turns each id-and-field pair into an id-and-value pair with the id unchanged, so the results
 * collect into a map keyed by field id.
 */
package com.calreren.sdk.integration.biometric

import com.calreren.sdk.box.FormFieldBox2 as JGOFormFieldBox
import com.calreren.sdk.parsers.JGOExpressionContext

/** Maps form fields to their resolved String values. */
object JGOADBiometricStoreCredentialsDataByFormId2 : (Pair<String, JGOFormFieldBox>) -> Pair<String, String> {
    override fun invoke(it: Pair<String, JGOFormFieldBox>): Pair<String, String> {
        val (fieldId, field) = it
        // No caller context is passed; every field resolves against the same shared EMPTY context.
        val value = field.resolveValue(JGOExpressionContext.EMPTY)
        return fieldId to value
    }
}
