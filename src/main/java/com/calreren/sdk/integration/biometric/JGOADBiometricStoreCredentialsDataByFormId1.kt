/*
 * Predicate over field-id and field pairs; only the field's enabled flag decides, so the id never
 * affects the result.
 */
package com.calreren.sdk.integration.biometric

import com.calreren.sdk.box.FormFieldBox2 as JGOFormFieldBox

/** Filter that keeps only enabled fields. */
object JGOADBiometricStoreCredentialsDataByFormId1 : (Pair<String, JGOFormFieldBox>) -> Boolean {
    override fun invoke(it: Pair<String, JGOFormFieldBox>): Boolean {
        return it.second.isEnabled
    }
}
