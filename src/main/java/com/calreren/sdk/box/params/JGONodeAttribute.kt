/*
 * Holds one attribute value of a node, either plain or computed by a resolver, and caches computed
 * results. Reads go through resolveValue, which chooses between the cache and evalValue, which
 * runs the resolver under a context whose stack records each node and key being computed so cycles
 * are caught. Writes go through updateValue, which parses, stores only changed values and asks the
 * node to unbind the key.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGONode
import com.calreren.sdk.box.MonitoredVariableBox
import com.calreren.sdk.monitor.JGOVariable2
import com.calreren.sdk.parsers.JGOExpressionContext

/**
 * Pairs a node with an attribute key as one entry of the expression context's stack.
 */
private infix fun JGONode.stackIn(key: JGONodeAttributeKey): Pair<JGONode, JGONodeAttributeKey> = Pair(this, key)

public class JGONodeAttribute<ValueT, NodeT : JGONode>(
    public val node: NodeT,
    public val key: JGONodeAttributeKey,
    public val valueType: JGONodeAttributeValueType<out ValueT>,
    public val resolver: NodeAttribute<ValueT, NodeT>?,
    public var value: ValueT
) : ExpressionValue {
    // True while value holds a result that EVAL_IF_NEEDED may reuse; set by resolveValue and
    // updateValue, cleared by invalidate.
    private var changed = false

    /** The resolver that computes this attribute, or null for a plain value */
    val source: NodeAttribute<ValueT, NodeT>? get() = resolver

    /** Marks the cached value stale, so the next read evaluates the resolver again */
    fun invalidate() {
        changed = false
    }

    override fun evaluate(context: JGOExpressionContext): ValueT {
        val value = resolveValue(GetValueType.EVAL_IF_NEEDED, context)
        // Only when read inside another attribute's computation, and with a real key, is
        // node.bindAttribute called with this key and the stack's top entry.
        if (context.stack.isNotEmpty() && key != JGONodeAttributeKey.NONE) {
            node.bindAttribute(key, context.topNode(), context.topAttributeKey())
        }
        return value
    }

    private fun evalValue(context: JGOExpressionContext): ValueT {
        val resolver = resolver
        if (resolver == null) {
            return value
        } else {
            val stack = node stackIn key
            // An entry already on the stack means recursion: if A's resolver reads B and B's reads
            // A, the stack is [A, B] when A comes again, so A logs an error and gets the value
            // type's default.
            val newContext = if (stack in context.stack) {
                null
            } else {
                context.copy(stack = context.stack + stack)
            }
            if (newContext != null) {
                @Suppress("UNCHECKED_CAST")
                return valueType.coerce(resolver.computeValue(node, this, newContext), node.util!!, newContext) as ValueT
            } else {
                node.context.logger.e("JGONodeAttribute") {
                    "Recursion evaluating $this: " + context.format(true)
                }
                @Suppress("UNCHECKED_CAST")
                return valueType.defaultValue() as ValueT
            }
        }
    }

    // Reads use an empty context; writes go through updateValue with unbinding on and the resolver
    // kept.
    public var currentValue: ValueT
        get() = resolveValue(GetValueType.EVAL_IF_NEEDED)
        set(value) = updateValue(this, value)

    public enum class GetValueType { EVAL, CACHED_VALUE, EVAL_IF_NEEDED }

    internal fun resolveValue(
        type: GetValueType,
        context: JGOExpressionContext = JGOExpressionContext.EMPTY,
    ): ValueT {
        val updated = when (type) {
            GetValueType.EVAL -> true
            GetValueType.CACHED_VALUE -> false
            GetValueType.EVAL_IF_NEEDED -> !changed
        }

        val value = if (updated) {
            evalValue(context)
        } else {
            this.value
        }

        // When the context has widths, the result is returned but neither cached nor marked
        // current.
        if (updated && context.widths.isEmpty()) {
            this.value = value
            changed = true
        }

        return value
    }

    private fun notifyNode(clearResolver: Boolean) = if (node.disposed) {
        // a disposed node is left alone
    } else {
        node.unbindAttribute(key, clearResolver)
    }

    fun setValueFromAny(value: Any?) {
        // With no resolver, null only unbinds the key and keeps the value; with a resolver, null
        // means recompute from it.
        if (resolver == null && value == null) {
            notifyNode(false)
            return
        }
        val fixedValue = value ?: evalValue(JGOExpressionContext.EMPTY)
        @Suppress("UNCHECKED_CAST")
        currentValue = valueType.parse(fixedValue, node.util!!) as ValueT
    }

    override fun toString(): String = key.jsonName.let { key ->
        when (node) {
            is JGOBox -> "${node.name}.$key"
            is JGOVariable2<*> -> "${node.key}.$key"
            is MonitoredVariableBox<*> -> "${node.monitor.key}.$key"
            else -> throw IllegalArgumentException()
        }
    }

    companion object {
        internal fun <V, N : JGONode> updateValue(
            attribute: JGONodeAttribute<V, N>,
            value: Any?,
            unbind: Boolean = true, // should try to unbind from expression
            clearResolver: Boolean = false,
        ) {
            @Suppress("UNCHECKED_CAST")
            val parsed = attribute.valueType.parse(value, attribute.node.util!!) as V
            // Equal parsed values leave value, changed and the node's bindings untouched.
            if (attribute.value == parsed) {
                // do not update links!
            } else {
                attribute.value = parsed
                attribute.changed = true
                if (unbind) attribute.notifyNode(clearResolver)
            }
        }
    }
}
