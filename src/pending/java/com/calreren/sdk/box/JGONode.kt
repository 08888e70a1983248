package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey

/**
 * A node whose attributes take part in expressions: boxes and scene variables. A change of one of
 * its attributes marks the cached value stale and passes the change on to the dependents.
 */
abstract class JGONode : BoxAttributeBindings() {
    abstract fun environment(): BoxContext

    override val context: BoxContext get() = environment()

    val isDestroyed: Boolean get() = disposed

    open fun destroy() = dispose()

    open fun findAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? = null

    open fun setAttribute(attrKey: JGONodeAttributeKey, value: Any?) {
        findAttribute(attrKey)?.setValueFromAny(value)
    }

    final override fun onAttributeChanged(attrKey: JGONodeAttributeKey, value: Any?) =
        onAttributeChanged(attrKey, false)

    open fun onAttributeChanged(key: JGONodeAttributeKey, silent: Boolean) {
        findAttribute(key)?.invalidate()
        unbindAttribute(key, false)
    }
}
