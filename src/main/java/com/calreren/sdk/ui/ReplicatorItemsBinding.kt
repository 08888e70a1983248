/*
 * Gives the box's replicants to the view as its item list, cast to lazily built LayerViewModels.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOReplicatorBox

object ReplicatorItemsBinding : (ReplicatorView, JGOReplicatorBox) -> Unit {
    override operator fun invoke(view: ReplicatorView, box: JGOReplicatorBox) {
        view.setItems(box.replicants as List<Lazy<LayerViewModel>>)
    }
}
