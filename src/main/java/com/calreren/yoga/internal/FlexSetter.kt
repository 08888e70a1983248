/*
 * Stores a new flex value wrapped in OptionalFloat, and a null style throws.
 */
package com.calreren.yoga.internal

object FlexSetter : (YGStyle?, Float) -> Unit by(
    { style: YGStyle?, value: Float -> style!!.flex = OptionalFloat(value) }
)
