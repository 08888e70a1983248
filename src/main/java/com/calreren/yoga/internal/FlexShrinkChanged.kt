/*
 * Reports whether a new flex-shrink value differs from the stored one, and a null style throws.
 */
package com.calreren.yoga.internal

object FlexShrinkChanged : (YGStyle?, Float) -> Boolean by (
    { style: YGStyle?, value: Float -> style!!.flexShrink.value != value }
)
