/*
 * Returns each input unchanged, as a coercion step that converts nothing.
 */
package com.calreren.sdk.jslite

object FilterIdentityCoercionB : (Any?) -> Any? {
    override fun invoke(v: Any?): Any? = v
}
