/*
 * Copies the box's current scroll snap setting straight into the ReplicatorView, with no
 * conversion.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOReplicatorBox

object ReplicatorScrollSnapBinding : (ReplicatorView, JGOReplicatorBox) -> Unit {
    override operator fun invoke(view: ReplicatorView, box: JGOReplicatorBox) {
        view.setScrollSnap(box.scrollSnap.currentValue)
    }
}
