/*
 * Coerces the box's current value to a Boolean and sets the switch's checked state from it; a
 * value ValueCoercion cannot coerce leaves the switch unchecked.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOSwitchBox
import com.calreren.sdk.util.ValueCoercion

object SwitchValueBinding : (SwitchView, JGOSwitchBox) -> Unit {
    override fun invoke(
        view: SwitchView,
        linkedBox: JGOSwitchBox,
    ) {
        val isChecked: Boolean = ValueCoercion.asBoolean(linkedBox.currentValue.value) ?: false
        view.setChecked(isChecked)
    }
}
