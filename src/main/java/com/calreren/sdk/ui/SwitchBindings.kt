/*
 * Registers three bindings for the switch: four color keys go to SwitchStyleBinding, the enabled
 * key to SwitchEnabledBinding, and the current value key to SwitchValueBinding.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOSwitchBox
import com.calreren.sdk.box.params.JGONodeAttributeKey

object SwitchBindings :
    (JGOViewBindings.AttributeBinder<JGOSwitchBox, SwitchView>) -> Unit {
    override fun invoke(binder: JGOViewBindings.AttributeBinder<JGOSwitchBox, SwitchView>) {
        // All four colors go to one binding because SwitchStyleBinding rebuilds the full style
        // from every color at once.
        binder.bind(
            JGONodeAttributeKey.SWITCHBOX_ON_THUMB_COLOR,
            JGONodeAttributeKey.SWITCHBOX_OFF_THUMB_COLOR,
            JGONodeAttributeKey.SWITCHBOX_ON_TRACK_COLOR,
            JGONodeAttributeKey.SWITCHBOX_OFF_TRACK_COLOR,
            binding = SwitchStyleBinding,
        )

        binder.bind(
            JGONodeAttributeKey.FORMFIELDBOX_ENABLED,
            binding = SwitchEnabledBinding,
        )

        binder.bind(
            JGONodeAttributeKey.FORMFIELDBOX_CURRENTVALUE,
            binding = SwitchValueBinding,
        )
    }
}
