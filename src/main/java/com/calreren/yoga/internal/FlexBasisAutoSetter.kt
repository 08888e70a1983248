package com.calreren.yoga.internal

// Assigns the captured flex basis; the value passed on invocation is ignored.
class FlexBasisAutoSetter(private val value: YGStyleValue) : (YGStyle?, YGStyleValue) -> Unit by(
    { style: YGStyle?, _: YGStyleValue -> style!!.flexBasis = value }
)
