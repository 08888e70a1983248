/*
 * Turns focus changes into autofill calls: gaining focus requests autofill for the node, and
 * losing focus cancels it.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.ui.autofill.Autofill
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.focus.FocusState

@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
class AutofillFocusCallback(
    private val autofill: Autofill?,
    private val autofillNode: AutofillNode
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        // With no Autofill available, focus changes are ignored.
        val autofill = autofill ?: return
        if (focusState.isFocused) {
            autofill.requestAutofillForNode(autofillNode)
        } else {
            autofill.cancelAutofillForNode(autofillNode)
        }
    }
}
