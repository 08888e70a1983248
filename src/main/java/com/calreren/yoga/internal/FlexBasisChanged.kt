/*
 * Reports a flex basis change by comparing raw payload bits, and a null style throws.
 */
package com.calreren.yoga.internal

object FlexBasisChanged : (YGStyle?, YGStyleValue) -> Boolean by (
    { style: YGStyle?, value: YGStyleValue -> style!!.flexBasis.payload.bits != value.payload.bits }
)
