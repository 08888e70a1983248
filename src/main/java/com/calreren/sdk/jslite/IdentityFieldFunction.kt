package com.calreren.sdk.jslite

internal object IdentityFieldFunction : (Any?) -> Any? {
    /**
     * Returns the element itself, null included.
     */
    override fun invoke(v: Any?): Any? = v
}
