/*
 * Lists the three orientation choices, which kotlinx.serialization encodes through
 * OrientationSerializer.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.network.models.OrientationSerializer
import kotlinx.serialization.Serializable

@Serializable(with = OrientationSerializer::class)
enum class JGOOrientationType {
    PORTRAIT,
    LANDSCAPE,
    ANY
}
