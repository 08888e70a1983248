/*
 * Returns its input unchanged, so each element acts as its own key.
 */
package com.calreren.sdk.jslite

object IdentityKeyFunction : (Any?) -> Any? {
    override fun invoke(v: Any?): Any? = v
}
