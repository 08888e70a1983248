/*
 * Stores a new aspect ratio wrapped in OptionalFloat, and a null style throws.
 */
package com.calreren.yoga.internal

object AspectRatioSetter : (YGStyle?, Float) -> Unit by(
    { style: YGStyle?, value: Float -> style!!.aspectRatio = OptionalFloat(value) }
)
