/*
 * Returns its input unchanged, so each element serves as its own field.
 */
package com.calreren.sdk.jslite

object IdentityFieldFunction : (Any?) -> Any? {
    override fun invoke(v: Any?): Any? = v
}
