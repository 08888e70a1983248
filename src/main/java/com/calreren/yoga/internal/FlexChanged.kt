/*
 * Reports whether a new flex value differs from the stored one, and a null style throws.
 */
package com.calreren.yoga.internal

object FlexChanged : (YGStyle?, Float) -> Boolean by(
    { style: YGStyle?, value: Float -> style!!.flex.value != value }
)
