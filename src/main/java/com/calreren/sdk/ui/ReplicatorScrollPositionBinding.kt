/*
 * Scrolls the ReplicatorView to the box's first visible item and offset.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOReplicatorBox

object ReplicatorScrollPositionBinding : (ReplicatorView, JGOReplicatorBox) -> Unit {
    override operator fun invoke(view: ReplicatorView, box: JGOReplicatorBox) {
        val index = box.firstVisibleItemIndex.currentValue.toInt()
        val offset = box.firstVisibleItemOffset.currentValue.toFloat()
        // scrollTo takes the offset first and the index second. The index is converted with toInt
        // and the offset with toFloat.
        view.scrollTo(offset, index)
    }
}
