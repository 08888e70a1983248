package com.calreren.sdk.jslite

internal object IdentityKeyFunction : (Any?) -> Any? {
    /**
     * Returns its argument unchanged, null included.
     */
    override fun invoke(v: Any?): Any? = v
}
