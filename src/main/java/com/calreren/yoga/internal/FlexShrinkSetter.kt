/*
 * Stores a new flex-shrink value wrapped in OptionalFloat, and a null style throws.
 */
package com.calreren.yoga.internal

object FlexShrinkSetter : (YGStyle?, Float) -> Unit by (
    { style: YGStyle?, value: Float -> style!!.flexShrink = OptionalFloat(value) }
)
