package com.calreren.sdk.jslite

import com.calreren.sdk.util.ValueCoercion

/**
 * [e] as a sequence, or a single-element sequence when it cannot be read as one.
 */
object SumSequenceMapper : (Any?) -> Sequence<Any?> {
    /**
     * Non-sequence input is wrapped, not dropped.
     */
    override fun invoke(e: Any?): Sequence<Any?> = ValueCoercion.asSequence(e) ?: sequenceOf(e)
}
