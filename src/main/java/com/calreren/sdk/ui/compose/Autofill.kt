/*
 * Connects form fields to Compose's experimental autofill. The modifier creates one AutofillNode
 * per composition, registers it in the autofill tree, and forwards layout position and focus
 * changes for that node. The content-type mapping picks the autofill type a field advertises.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalAutofill
import androidx.compose.ui.platform.LocalAutofillTree
import com.calreren.sdk.box.params.JGOFormTextAttributes

/** Registers the field with the platform autofill, which fills it through onFill. */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.autofill(autofillTypes: List<AutofillType>, onFill: (String) -> Unit): Modifier = composed {
    val autofill = LocalAutofill.current
    // Remembered without keys, so the node keeps the types and callback from the first
    // composition.
    val autofillNode = remember { AutofillNode(autofillTypes = autofillTypes, onFill = onFill) }
    // This runs on every recomposition; the tree stores nodes by id, so the same node is held
    // once.
    LocalAutofillTree.current += autofillNode
    // Position updates and focus changes go to two callbacks that receive the same node.
    onGloballyPositioned(AutofillBoundsCallback(autofillNode))
        .onFocusChanged(AutofillFocusCallback(autofill, autofillNode))
}

/** The Compose autofill type for a content type, or null where there is none. */
@OptIn(ExperimentalComposeUiApi::class)
fun JGOFormTextAttributes.ContentType.getComposeContentType(): AutofillType? = when (this) {
    // NONE is the only content type that gives null.
    JGOFormTextAttributes.ContentType.NONE -> null
    JGOFormTextAttributes.ContentType.USERNAME -> AutofillType.Username
    JGOFormTextAttributes.ContentType.CURRENT_PASSWORD -> AutofillType.Password
    JGOFormTextAttributes.ContentType.PHONE -> AutofillType.PhoneNumber
    JGOFormTextAttributes.ContentType.POSTAL_CODE -> AutofillType.PostalCode
    JGOFormTextAttributes.ContentType.NAME -> AutofillType.PersonFullName
    JGOFormTextAttributes.ContentType.GIVEN_NAME -> AutofillType.PersonFirstName
    JGOFormTextAttributes.ContentType.FAMILY_NAME -> AutofillType.PersonLastName
    JGOFormTextAttributes.ContentType.EMAIL -> AutofillType.EmailAddress
    JGOFormTextAttributes.ContentType.FULL_STREET_ADDRESS -> AutofillType.AddressStreet
    // The full address and its first line both give AddressStreet.
    JGOFormTextAttributes.ContentType.STREET_ADDRESS_LINE_1 -> AutofillType.AddressStreet
    JGOFormTextAttributes.ContentType.STREET_ADDRESS_LINE_2 -> AutofillType.AddressAuxiliaryDetails
    JGOFormTextAttributes.ContentType.ADDRESS_LOCALITY -> AutofillType.AddressLocality
    JGOFormTextAttributes.ContentType.ADDRESS_REGION -> AutofillType.AddressRegion
    JGOFormTextAttributes.ContentType.COUNTRY -> AutofillType.AddressCountry
}
