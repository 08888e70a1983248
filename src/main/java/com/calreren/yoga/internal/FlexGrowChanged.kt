/*
 * Reports whether a new flex-grow value differs from the stored one, and a null style throws.
 */
package com.calreren.yoga.internal

object FlexGrowChanged : (YGStyle?, Float) -> Boolean by(
    { style: YGStyle?, value: Float -> style!!.flexGrow.value != value }
)
