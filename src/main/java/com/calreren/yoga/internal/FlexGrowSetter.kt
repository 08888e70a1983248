/*
 * Stores a new flex-grow value wrapped in OptionalFloat, and a null style throws.
 */
package com.calreren.yoga.internal

object FlexGrowSetter : (YGStyle?, Float) -> Unit by(
    { style: YGStyle?, value: Float -> style!!.flexGrow = OptionalFloat(value) }
)
