/*
 * Pairs groups of replicator-box attribute keys with the binding objects that push their values
 * onto a ReplicatorView.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOReplicatorBox
import com.calreren.sdk.box.params.JGONodeAttributeKey.BOX_GAP
import com.calreren.sdk.box.params.JGONodeAttributeKey.REPLICATORBOX_FIRST_VISIBLE_ITEM_INDEX
import com.calreren.sdk.box.params.JGONodeAttributeKey.REPLICATORBOX_FIRST_VISIBLE_ITEM_OFFSET
import com.calreren.sdk.box.params.JGONodeAttributeKey.REPLICATORBOX_REPLICATION_DATA
import com.calreren.sdk.box.params.JGONodeAttributeKey.REPLICATORBOX_REPLICATION_LAYOUT
import com.calreren.sdk.box.params.JGONodeAttributeKey.REPLICATORBOX_REPLICATION_TEMPLATE
import com.calreren.sdk.box.params.JGONodeAttributeKey.USERINTERACTION_SCROLL_SNAP

/**
 * Data and template share the binding that sets the view's items from box.replicants. Index and
 * offset are grouped because ReplicatorScrollPositionBinding reads both for one scrollTo call.
 * Layout, scroll snap and gap each have their own binding.
 */
val replicatorBindings: JGOViewBindings.AttributeBinder<JGOReplicatorBox, ReplicatorView>.() -> Unit = {
    bind(
        keys = *arrayOf(REPLICATORBOX_REPLICATION_LAYOUT),
        binding = ReplicatorLayoutBinding
    )
    bind(
        keys = *arrayOf(
            REPLICATORBOX_REPLICATION_DATA,
            REPLICATORBOX_REPLICATION_TEMPLATE
        ),
        binding = ReplicatorItemsBinding
    )
    bind(
        keys = *arrayOf(
            REPLICATORBOX_FIRST_VISIBLE_ITEM_INDEX,
            REPLICATORBOX_FIRST_VISIBLE_ITEM_OFFSET
        ),
        binding = ReplicatorScrollPositionBinding
    )
    bind(
        keys = *arrayOf(USERINTERACTION_SCROLL_SNAP),
        binding = ReplicatorScrollSnapBinding
    )
    bind(
        keys = *arrayOf(BOX_GAP),
        binding = ReplicatorSpacingBinding
    )
}
