/*
 * Returns a list of each key function's result for one element, in key order.
 */
package com.calreren.sdk.jslite

class KeysCollectFunction(
    private val keys: List<(Any?) -> Any?>
) : (Any?) -> Any? {
    override fun invoke(v: Any?): Any? = keys.map { it(v) }
}
