/*
 * Reports whether a new aspect ratio differs from the stored one, and a null style throws.
 */
package com.calreren.yoga.internal

object AspectRatioChanged : (YGStyle?, Float) -> Boolean by(
    { style: YGStyle?, value: Float -> (style!!.aspectRatio.value != value) }
)
