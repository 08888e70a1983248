/*
 * Reads each element as a Double and counts values that cannot be read as 0.0.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.util.ValueCoercion

object SumDoubleMapper : (Any?) -> Double {
    override fun invoke(e: Any?): Double = ValueCoercion.asDouble(e) ?: 0.0
}
