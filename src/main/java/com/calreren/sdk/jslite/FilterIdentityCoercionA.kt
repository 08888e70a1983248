package com.calreren.sdk.jslite

/**
 * Identity coercion for filter predicates.
 */
internal object FilterIdentityCoercionA : (Any?) -> Any? {
    /**
     * Returns its input unchanged, null included.
     */
    override fun invoke(v: Any?): Any? = v
}
