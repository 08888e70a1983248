/*
 * Copies the switch box's current enabled value to the SwitchView's enabled state.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOSwitchBox

object SwitchEnabledBinding : (SwitchView, JGOSwitchBox) -> Unit {
    override fun invoke(
        view: SwitchView,
        linkedBox: JGOSwitchBox,
    ) {
        view.setEnabled(linkedBox.enabled.currentValue)
    }
}
