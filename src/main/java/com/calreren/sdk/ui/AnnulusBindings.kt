/*
 * Registers AnnulusBinding on an AttributeBinder for annulus boxes shown in action views, against
 * the annulus-specific keys plus the shared BOX_COLOR key.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.AnnulusBox
import com.calreren.sdk.box.params.JGONodeAttributeKey

object AnnulusBindings : (JGOViewBindings.AttributeBinder<AnnulusBox, ActionView>) -> Unit {
    override fun invoke(binder: JGOViewBindings.AttributeBinder<AnnulusBox, ActionView>) {
        // All eight keys share one binding. Whichever key fires, AnnulusBinding reads every field
        // from the box, so the view always receives a complete parameter set.
        binder.bind(
            JGONodeAttributeKey.ANNULUSBOX_ANIMATE_CHANGES,
            JGONodeAttributeKey.ANNULUSBOX_ARC,
            JGONodeAttributeKey.BOX_COLOR,
            JGONodeAttributeKey.ANNULUSBOX_END_CAP_ROUNDING,
            JGONodeAttributeKey.ANNULUSBOX_RADIUS,
            JGONodeAttributeKey.ANNULUSBOX_START_ANGLE,
            JGONodeAttributeKey.ANNULUSBOX_START_CAP_ROUNDING,
            JGONodeAttributeKey.ANNULUSBOX_THICKNESS,
            binding = AnnulusBinding,
        )
    }
}
