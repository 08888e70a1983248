/*
 * Serializable pan and zoom state of a zoomable image box, written under the type name "panzoom"
 * as a JGOBoxInstanceState and compared one component at a time.
 */
package com.calreren.sdk.box

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
@SerialName("panzoom")
public class JGOZoomableImageBoxState(
    public val x: Float,
    public val y: Float,
    public val zoom: Float,
) : JGOBoxInstanceState() {
    override fun hashCode(): Int {
        var result = x.hashCode()
        result = 31 * result + y.hashCode()
        result = 31 * result + zoom.hashCode()
        return result.toInt()
    }

    override fun toString(): String = "JGOZoomableImageBoxState(x=$x, y=$y, zoom=$zoom)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JGOZoomableImageBoxState) return false

        // Using compareTo instead of != makes NaN equal to NaN and keeps 0.0f distinct from -0.0f,
        // which matches how Float.hashCode treats those values.
        if (x.compareTo(other.x) != 0) return false
        if (y.compareTo(other.y) != 0) return false
        if (zoom.compareTo(other.zoom) != 0) return false

        return true
    }
}
