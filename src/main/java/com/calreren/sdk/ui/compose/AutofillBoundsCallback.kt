/*
 * Copies an element's window-relative bounds into its autofill node each time layout positions it,
 * so autofill knows where the field sits.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow

@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
class AutofillBoundsCallback(private val autofillNode: AutofillNode) : (LayoutCoordinates) -> Unit {
    override fun invoke(it: LayoutCoordinates) {
        autofillNode.boundingBox = it.boundsInWindow()
    }
}
