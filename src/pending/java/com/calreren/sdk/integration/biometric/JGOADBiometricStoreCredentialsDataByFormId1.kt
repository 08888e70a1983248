package com.calreren.sdk.integration.biometric

import com.calreren.sdk.box.JGOFormFieldBox
import pa.BindingBlock

/** Filter that keeps only enabled fields. */
private object JGOADBiometricStoreCredentialsDataByFormId1 : BindingBlock<Pair<String, JGOFormFieldBox>, Boolean> {
    /**
     * Returns false for disabled fields, so a filter using this drops them.
     */
    override fun invoke(it: Pair<String, JGOFormFieldBox>): Boolean {
        return it.second.isEnabled
    }
}
