/*
 * Sets the ReplicatorView's spacing from the box's gap value, converted to a Float.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOReplicatorBox

object ReplicatorSpacingBinding : (ReplicatorView, JGOReplicatorBox) -> Unit {
    override operator fun invoke(view: ReplicatorView, box: JGOReplicatorBox) {
        view.setSpacing(box.gap.currentValue.toFloat())
    }
}
