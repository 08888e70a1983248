package com.calreren.sdk.box

import com.calreren.sdk.box.params.ExpressionParam
import com.calreren.sdk.box.params.JGOBoxType
import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.box.params.PositionValue
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.parsers.ExpressionParser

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

    /** A default value: a "^expression" is evaluated through [parser], any other value is kept as given */
    @Suppress("UNCHECKED_CAST")
    fun <N : JGONode> defaultAttribute(
        model: JGOValueModel?,
        key: JGONodeAttributeKey,
        parser: ExpressionParser,
    ): JGONodeAttribute<Any?, N> {
        val raw = model?.value
        val resolver = (raw as? String)?.let { PositionValue.parse(it, key, JGOBoxType.BOX) }
            ?.let { ExpressionParam<Any?, N>(raw as String, it, parser) }
        return JGONodeAttribute(this as N, key, JGONodeAttributeValueType.AnyType, resolver, if (resolver == null) raw else null)
    }
}
