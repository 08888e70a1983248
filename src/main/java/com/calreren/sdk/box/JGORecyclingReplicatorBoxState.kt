/*
 * Serializable state saved under the name "replicator", holding an integer position and a float
 * offset, with equality and hashing based on both values.
 */
package com.calreren.sdk.box

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("replicator")
class JGORecyclingReplicatorBoxState(
    val position: Int,
    val offset: Float,
) : JGOBoxInstanceState() {
    override fun toString(): String = "JGORecyclingReplicatorBoxState(position=$position, offset=$offset)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JGORecyclingReplicatorBoxState) return false

        if (this.position != other.position) return false
        // Unlike ==, compareTo treats NaN as equal to itself and 0.0 as unequal to -0.0, which
        // matches offset.hashCode().
        if (this.offset.compareTo(other.offset) != 0) return false

        return true
    }

    override fun hashCode(): Int = this.position * 31 + this.offset.hashCode()
}
