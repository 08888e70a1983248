/*
 * Carries the chain of node and attribute pairs under evaluation plus known node widths. Changes
 * produce new instances through copy, and equality compares both collections by value.
 */
package com.calreren.sdk.parsers

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGONode
import com.calreren.sdk.box.params.JGONodeAttributeKey

class JGOExpressionContext(
    val stack: List<Pair<JGONode, JGONodeAttributeKey>>, // Last is mostly highest.  Zero is lowest Root
    val widths: Map<JGONode, Float>
) {
    companion object {
        val EMPTY = JGOExpressionContext(listOf(), mapOf())
    }

    override fun toString(): String = format(false)

    /**
     * Joins each entry as node.jsonName inside brackets; e.g. two entries give "[a.x,b.y]" on one
     * line, or each entry on its own line between "[" and "]" when multiline.
     */
    fun format(multiline: Boolean): String {
        val delim = if (multiline) { "\n" } else { "" }
        return stack.joinToString(
            separator = ",$delim",
            prefix = "[$delim",
            postfix = "$delim]",
        ) {
            "${it.first}.${it.second.jsonName}"
        }
    }

    fun withNodeWidth(
        node: JGOBox,
        width: Float
    ): JGOExpressionContext = copy(widths = widths + (node to width))

    fun copy(
        stack: List<Pair<JGONode, JGONodeAttributeKey>> = this.stack,
        widths: Map<JGONode, Float> = this.widths
    ): JGOExpressionContext = JGOExpressionContext(
        stack = stack,
        widths = widths
    )

    /**
     * An empty stack gives NONE and null rather than failing.
     */
    fun topAttributeKey() = stack.lastOrNull()?.second ?: JGONodeAttributeKey.NONE
    fun topNode(): JGONode? = stack.lastOrNull()?.first

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JGOExpressionContext) return false

        if (stack != other.stack) return false
        if (widths != other.widths) return false

        return true
    }

    override fun hashCode(): Int {
        var result = stack.hashCode()
        result = 31 * result + widths.hashCode()
        return result
    }


}
