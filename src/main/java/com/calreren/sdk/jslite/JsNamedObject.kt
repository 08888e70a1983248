/*
 * Wraps a property source under a name that is used only for its "[object name]" string form.
 */
package com.calreren.sdk.jslite

class JsNamedObject(
    val name: String,
    val parent: JsLiteObject,
) : JsLiteObject {
    override fun toString(): String = "[object $name]"
    override fun getProperty(token: String): Any? = parent.getProperty(token)
}
