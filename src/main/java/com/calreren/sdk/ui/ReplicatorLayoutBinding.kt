/*
 * Applies the box's current replication layout value to the ReplicatorView without any conversion.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOReplicatorBox

object ReplicatorLayoutBinding : (ReplicatorView, JGOReplicatorBox) -> Unit {
    override operator fun invoke(view: ReplicatorView, box: JGOReplicatorBox) {
        view.setLayout(box.mReplicationLayout.currentValue)
    }
}
