package com.calreren.sdk.jslite

/**
 * Identity coercion for filter predicates.
 */
object FilterIdentityCoercionA : (Any?) -> Any? {
    /**
     * Returns its input unchanged, null included.
     */
    override fun invoke(v: Any?): Any? = v
}
