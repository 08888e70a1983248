/*
 * Reports a flex basis change by comparing raw payload bits rather than decoded values.
 */
package com.calreren.yoga.internal

object FlexBasisAutoChanged : (YGStyle?, YGStyleValue) -> Boolean by(
    { style: YGStyle?, value: YGStyleValue -> style!!.flexBasis.payload.bits != value.payload.bits }
)
