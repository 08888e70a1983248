/*
 * Builds a modifier that registers a new autofill node for the given types and fill callback, then
 * ties it to the element: positioning updates the node's bounds, and focus changes request or
 * cancel autofill. The Autofill and AutofillTree come from composition locals, read inside this
 * call's own replaceable group.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalAutofill
import androidx.compose.ui.platform.LocalAutofillTree

@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
class AutofillModifierFactory(
    private val autofillTypes: List<AutofillType>,
    private val onFill: ((String) -> Unit)
) : (Modifier, Composer, Int) -> Modifier {
    @OptIn(InternalComposeApi::class)
    override fun invoke(modifier: Modifier, composer: Composer, int: Int): Modifier {
        // The group opened here is closed in the also block, only after both modifiers have been
        // chained.
        composer.startReplaceableGroup(-608543469)
        val autofill = composer.consume(LocalAutofill)
        val autofillNode = AutofillNode(autofillTypes = autofillTypes, onFill = onFill)
        val autofillTree = composer.consume(LocalAutofillTree)
        autofillTree += autofillNode
        return modifier
            .onGloballyPositioned(AutofillBoundsCallback(autofillNode))
            .onFocusChanged(AutofillFocusCallback(autofill, autofillNode))
            .also { composer.endReplaceableGroup() }
    }
}
