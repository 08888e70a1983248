/*
 * Carries one replicated item: its index, its data, and optional top and left value models.
 */
package com.calreren.sdk.box

import com.calreren.sdk.network.models.JGOValueModel

data class ReplicantSpec(
    val index: Int,
    val data: Any?,
    val top: JGOValueModel?,
    val left: JGOValueModel?
) {
    override fun toString(): String = "JGOReplicantSpec(index=$index, data=$data, top=$top, left=$left)"
}
