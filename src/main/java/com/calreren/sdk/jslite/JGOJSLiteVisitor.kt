/*
 * Evaluates a parsed JavaScript-like expression tree straight to Kotlin values. Each visit method
 * computes its node's value by visiting child nodes through the overridden visit, which unwraps
 * monitored variables, so operators mostly work on plain values. The delegate supplies the
 * evaluation context, the operator rules, property and global lookup, and error reporting.
 * Arithmetic handles Money, Double, Float and Long separately, and the additive operators also
 * merge maps and combine sets and sequences. Many failures are reported to the delegate and yield
 * null, while unsupported operators and some malformed inputs throw.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.box.MonitoredVariableBox
import com.calreren.sdk.jslite.JGOJsLiteVisitorDelegate.AdditiveExpression
import com.calreren.sdk.monitor.JGOVariable2
import com.calreren.sdk.util.Money
import com.calreren.sdk.util.ValueCoercion
import org.antlr.v4.runtime.tree.ParseTree
import com.calreren.sdk.jslite.JsLiteParser as JSLiteParser
import com.calreren.sdk.jslite.ExpressionOperators.Companion as JsOperators

/**
 * One instance evaluates against one fixed locals map. Arrow functions are built with a reference
 * to this instance, so the delegate and locals go with them.
 */
class JGOJSLiteVisitor(
    val delegate: JGOJsLiteVisitorDelegate,
    val locals: Map<String, Any?>
) : JsLiteBaseVisitor<Any?>() {

    /**
     * Every child result passes through here, so operators only see plain values. A JGOVariable2
     * is evaluated in the delegate's context and falls back to its coerced default when that
     * yields null; a MonitoredVariableBox falls back to its declared default value.
     */
    override fun visit(tree: ParseTree): Any? {
        val del = delegate
        // super.visit dispatches to the node's specific visitXxx override, so unwrapping happens
        // after the node itself is evaluated and applies to every result returned through visit.
        return super.visit(tree).let {
            when (it) {
                is JGOVariable2<*> -> it.evaluateValue(del.context) ?: it.valueType.defaultValue(it.variableContext.timeSource)
                is MonitoredVariableBox<*> -> it.monitor.evaluateValue(del.context)
                    ?: it.defaultValue.evaluate(del.context)?.let { d -> it.valueType.toValue(d, it.monitor.variableContext) }
                else -> it
            }
        }
    }

    //region Expressions
    override fun visitCallExpression(ctx: JSLiteParser.CallExpressionContext): Any? {
        val del = delegate
        // The callee is evaluated before the arguments, and the arguments are evaluated left to
        // right.
        val function = visit(ctx.getRuleContext(JSLiteParser.SingleExpressionContext::class.java, 0))
        // A call with no argument list yields an empty list, so spreadArguments always receives a
        // non-null list here.
        val arguments = ctx.arguments().argumentList()?.argument()?.map {
            JGOJsLiteVisitorDelegate.Argument(
                value = visit(it.singleExpression()),
                ellipsis = it.Spread() != null
            )
        } ?: listOf()
        // Each Argument carries its Spread flag, and spreadArguments turns the flagged list into
        // the final list passed to call.
        val spreadArguments = JGOJsLiteVisitorDelegate.spreadArguments(arguments)

        return when (function) {
            is JsCallable -> try {
                function.call(del.context, spreadArguments)
            } catch (e: IllegalArgumentException) {
                del.fail("^$function: ${e.message}")
                null
            } catch (e: Exception) {
                del.reportError(RuntimeException("Error invoking $function", e))
                null
            }
            else -> {
                // This covers any non-callable value, including null from a name that resolved to
                // nothing.
                del.fail("Unknown function: $function")
                null
            }
        }
    }

    override fun visitObjectLiteralExpression(ctx: JSLiteParser.ObjectLiteralExpressionContext): Map<Any?, Any?> {
        val properties =
            ctx.propertyAssignments()?.propertyAssignment()?.map {
                // Only plain property assignments are accepted here; any other assignment kind
                // fails this cast with a ClassCastException.
                val p = it as JSLiteParser.PropertyExpressionAssignmentContext
                // The key is chosen in this order: string literal (unescaped), then identifier
                // text, then numeric value. So {1: x} has the Long key 1L and not the string "1".
                val name: Any? = p.propertyName().let {
                    it.StringLiteral()?.let { n -> JGOJsLiteVisitorDelegate.unescapeString(n.text) }
                        ?: it.identifierName()?.Identifier()?.toString()
                        ?: it.numericLiteral()?.let { n -> visitNumericLiteral(n) }
                }
                name to visit(p.singleExpression())
            } ?: listOf<Pair<Any?, Any?>>()
        // toMap keeps insertion order, and for a duplicate key the last value wins: {a: 1, a: 2}
        // gives a → 2.
        return properties.toMap()
    }

    /**
     * Bitwise operators are not evaluated. These methods throw instead of reporting, so the
     * exception escapes the whole evaluation.
     */
    override fun visitBitAndExpression(ctx: JSLiteParser.BitAndExpressionContext): Any? {
        throw UnsupportedOperationException("visitBitAndExpression")
    }

    override fun visitBitNotExpression(ctx: JSLiteParser.BitNotExpressionContext): Any? {
        throw UnsupportedOperationException("visitBitNotExpression")
    }

    override fun visitRelationalExpression(ctx: JSLiteParser.RelationalExpressionContext): Boolean? {
        val del = delegate
        val a = visit(ctx.getRuleContext(JSLiteParser.SingleExpressionContext::class.java, 0))
        val b = visit(ctx.getRuleContext(JSLiteParser.SingleExpressionContext::class.java, 1))
        // The operator is the middle child's text, for example "<" or ">=", and both operands are
        // already evaluated by this point.
        val op = ctx.getChild(1).text
        return try {
            del.jsOperators.evaluateRelational(a, op, b)
        } catch (e: IllegalArgumentException) {
            del.reportError(e)
            null
        }
    }

    override fun visitMemberIndexExpression(ctx: JSLiteParser.MemberIndexExpressionContext): Any? {
        val del = delegate
        // A null base or a null index fails immediately with NullPointerException, before any
        // lookup.
        val base = visit(ctx.getRuleContext(JSLiteParser.SingleExpressionContext::class.java, 0))!!
        // The index is an expression sequence, and visitExpressionSequence returns an ArrayList,
        // so asSequence normally yields one element per comma-separated expression.
        val indexValue = visit(ctx.getRuleContext(JSLiteParser.ExpressionSequenceContext::class.java, 0))!!
        val indexSequence = ValueCoercion.asSequence(indexValue)
        if (indexSequence != null) {
            val indexes = indexSequence.toList()
            // a[1, 2] produces two indexes and throws instead of picking one.
            if (indexes.size != 1) {
                throw UnsupportedOperationException(
                    "visitMemberIndexExpression expecting 1 index but got ${indexes.size}"
                )
            }
            val index = indexes.first()
            // The index is looked up by its string form, so a[0] uses the Long 0L and asks for
            // property "0".
            return del.treeObjectLookup.resolveProperty(base, index.toString(), del.context)
        } else {
            throw UnsupportedOperationException(
                "visitMemberIndexExpression expected index sequence but got " + indexValue::class
            )
        }
    }

    override fun visitIdentifierExpression(ctx: JSLiteParser.IdentifierExpressionContext): Any? {
        val del = delegate
        val key = ctx.Identifier().toString()
        // Locals are checked first, so a local shadows a global of the same name. A local bound to
        // null falls through to the global lookup because of the elvis operator.
        return locals[key] ?: del.treeObjectLookup.resolveGlobal(del.context, key)
    }

    override fun visitExpressionSequence(ctx: JSLiteParser.ExpressionSequenceContext): ArrayList<Any?> {
        // The whole list of values is returned in order, not just the last value as a JavaScript
        // comma expression would give.
        return ctx.singleExpression().mapTo(ArrayList()) { visit(it) }
    }

    override fun visitNumericLiteral(ctx: JSLiteParser.NumericLiteralContext): Number? {
        var number: Number

        ctx.DecimalLiteral()?.let {
            val str = it.text
            number = try {
                // Integer text parses as Long: "42" → 42L. Text such as "4.2" or "1e3", or digits
                // beyond the Long range, fail Long parsing and become Double: 4.2, 1000.0.
                str.toLong()
            } catch (e: NumberFormatException) {
                str.toDouble()
            }
            return number
        }

        ctx.HexIntegerLiteral()?.let {
            // The two-character prefix is dropped before parsing in base 16: "0x1F" → "1F" → 31L.
            val str = it.text.substring(2)
            number = str.toLong(16)
            return number
        }

        ctx.OctalIntegerLiteral()?.let {
            val str = it.text
            // The whole token text is parsed in base 8, so a leading zero is harmless: "017" →
            // 15L.
            number = str.toLong(8)
            return number
        }

        // Any other kind of numeric token yields null.
        return null
    }

    override fun visitBitAndAlternativeExpression(ctx: JSLiteParser.BitAndAlternativeExpressionContext): Any? {
        throw UnsupportedOperationException("visitBitAndExpression")
    }

    override fun visitBitXOrExpression(ctx: JSLiteParser.BitXOrExpressionContext): Any? {
        throw UnsupportedOperationException("visitBitXOrExpression")
    }

    override fun visitLogicalOrExpression(ctx: JSLiteParser.LogicalOrExpressionContext): Any? {
        val del = delegate
        val a = visit(ctx.getRuleContext(JSLiteParser.SingleExpressionContext::class.java, 0))
        // The right side runs only for a falsy left operand. The chosen operand itself is
        // returned, not a Boolean.
        return if (del.jsOperators.toBoolean(a)) a else {
            visit(ctx.getRuleContext(JSLiteParser.SingleExpressionContext::class.java, 1))
        }
    }

    override fun visitLogicalNotExpression(ctx: JSLiteParser.LogicalNotExpressionContext): Boolean? {
        val del = delegate
        val o = visit(ctx.getRuleContext(JSLiteParser.SingleExpressionContext::class.java, 0))
        // The result is always a Boolean, whatever the operand type, because toBoolean decides
        // truthiness.
        return !del.jsOperators.toBoolean(o)
    }

    override fun visitLogicalAndExpression(ctx: JSLiteParser.LogicalAndExpressionContext): Any? {
        val del = delegate
        val a = visit(ctx.getRuleContext(JSLiteParser.SingleExpressionContext::class.java, 0))
        // Like OR this short-circuits: the right side runs only for a truthy left operand, and a
        // falsy left operand is returned as is.
        return if (del.jsOperators.toBoolean(a)) {
            visit(ctx.getRuleContext(JSLiteParser.SingleExpressionContext::class.java, 1))
        } else a
    }

    override fun visitTernaryExpression(ctx: JSLiteParser.TernaryExpressionContext): Any? {
        val del = delegate
        // Only the chosen branch is evaluated; the other branch's side effects never run.
        val o = visit(ctx.getRuleContext(JSLiteParser.SingleExpressionContext::class.java, 0))
        return if (del.jsOperators.toBoolean(o)) {
            visit(ctx.getRuleContext(JSLiteParser.SingleExpressionContext::class.java, 1))
        } else {
            visit(ctx.getRuleContext(JSLiteParser.SingleExpressionContext::class.java, 2))
        }
    }
    //endregion

    //region Operator Expressions
    override fun visitUnaryPlusExpression(ctx: JSLiteParser.UnaryPlusExpressionContext): Any? {
        val o = visit(ctx.getRuleContext(JSLiteParser.SingleExpressionContext::class.java, 0))
        // Numbers and Money pass through with their type unchanged. Any other value goes through
        // asDouble and becomes NaN when it cannot be converted.
        return if (o is Number || o is Money) o else ValueCoercion.asDouble(o) ?: Double.NaN
    }

    override fun visitUnaryMinusExpression(ctx: JSLiteParser.UnaryMinusExpressionContext): Any? {
        // Numeric kinds keep their type when negated. Boolean becomes Int: -true → -1 and -false →
        // 0. Money is negated through its Double amount and keeps its currency.
        return when (val o = visit(ctx.getRuleContext(JSLiteParser.SingleExpressionContext::class.java, 0))) {
            is Double -> -o
            is Long -> -o
            is Float -> -o
            is Int -> -o
            is Boolean -> -(if (o) 1 else 0)
            is Money -> Money(-o.amount.toDouble(), o.currency)
            else -> ValueCoercion.asDouble(o) ?: Double.NaN
        }
    }

    override fun visitMultiplicativeExpression(ctx: JSLiteParser.MultiplicativeExpressionContext): Any? {
        val del = delegate
        val a = visit(ctx.getRuleContext(JSLiteParser.SingleExpressionContext::class.java, 0))
        val b = visit(ctx.getRuleContext(JSLiteParser.SingleExpressionContext::class.java, 1))
        val op = ctx.getChild(1).text
        // The branch order matters: Money on either side wins, then Double or String, then Float,
        // and Long last. So Money * 2.5 stays Money, and 2 * "3" uses Double arithmetic.
        when {
            // When the left side is Money, the right side is taken as a plain number and the
            // result keeps the left currency: Money(10, c) * 3 → Money(30.0, c).
            a is Money -> {
                val bNumber = JsOperators.toDouble(b)
                val result = when (op) {
                    "*" -> a.amount.toDouble() * bNumber
                    "/" -> a.amount.toDouble() / bNumber
                    "%" -> a.amount.toDouble() % bNumber
                    else -> throw UnsupportedOperationException("Unknown multiplicative op: '$op'")
                }
                return Money(result, a.currency)
            }
            // When only the right side is Money, its currency carries over: 2 / Money(4, c) →
            // Money(0.5, c).
            b is Money -> {
                val aNumber = JsOperators.toDouble(a)
                val result = when (op) {
                    "*" -> aNumber * b.amount.toDouble()
                    "/" -> aNumber / b.amount.toDouble()
                    "%" -> aNumber % b.amount.toDouble()
                    else -> throw UnsupportedOperationException("Unknown multiplicative op: '$op'")
                }
                return Money(result, b.currency)
            }
            a is Double || b is Double || a is String || b is String -> {
                val aNumber = JsOperators.toDouble(a)
                val bNumber = JsOperators.toDouble(b)
                return when (op) {
                    "*" -> aNumber * bNumber
                    "/" -> aNumber / bNumber
                    "%" -> aNumber % bNumber
                    else -> throw UnsupportedOperationException("Unknown multiplicative op: '$op'")
                }
            }
            a is Float || b is Float -> {
                val aNumber = JsOperators.toFloat(a)
                val bNumber = JsOperators.toFloat(b)
                return when (op) {
                    "*" -> aNumber * bNumber
                    "/" -> aNumber / bNumber
                    "%" -> aNumber % bNumber
                    else -> throw UnsupportedOperationException("Unknown multiplicative op: '$op'")
                }
            }
            else -> {
                // Int, Long and anything else toLong accepts land here. If either conversion gives
                // null, the result is NaN.
                val aNumber = JsOperators.toLong(a)
                val bNumber = JsOperators.toLong(b)
                if (aNumber != null && bNumber != null) {
                    return when (op) {
                        "*" -> aNumber * bNumber
                        "/" -> aNumber.toDouble() / bNumber
                        "%" -> if (bNumber == 0L) Double.NaN else aNumber % bNumber
                        else -> {
                            // In this branch an unknown operator is reported and yields null,
                            // while the other branches throw.
                            del.reportError(UnsupportedOperationException("Unknown multiplicative op: '$op'"))
                            null
                        }
                    }
                }
                return Double.NaN
            }
        }
    }

    override fun visitAdditiveExpression(ctx: JSLiteParser.AdditiveExpressionContext): Any? {
        val del = delegate
        val a = visit(ctx.getRuleContext(JSLiteParser.SingleExpressionContext::class.java, 0))
        val b = visit(ctx.getRuleContext(JSLiteParser.SingleExpressionContext::class.java, 1))
        val op = ctx.getChild(1).text
        // The operator text is mapped to an enum first, so each later when over op is exhaustive.
        // An unknown operator returns null after both operands have already been evaluated.
        return when (op) {
            "+" -> AdditiveExpression.ADD
            "-" -> AdditiveExpression.SUBTRACT
            else -> {
                del.reportError(UnsupportedOperationException("Unknown additive op: '$op'"))
                return null
            }
        }.let { op ->

            val aSequence = ValueCoercion.asSequence(a)

            when {
                // Map handling comes first. Only Map + Map is defined; any other combination with
                // a Map on the left is reported and yields null.
                a is Map<*, *> -> {
                    // 'merge' maps
                    if (b is Map<*, *> && op == AdditiveExpression.ADD) {
                        (a.toMutableMap() as MutableMap<Any?, Any?>).let {
                            it.putAll(b)
                            return@let it
                        }
                    } else {
                        del.reportError(UnsupportedOperationException("Unknown additive op: '$op'"))
                        return@let null
                    }
                }
                // Sets are checked before the general sequence branch, so the result stays a Set
                // and drops duplicates.
                a is Set<*> -> {
                    val bSequence = ValueCoercion.asSequence(b)
                    if (bSequence == null) {
                        return@let when (op) {
                            // A right side that is not a sequence counts as a single element: {1,
                            // 2} + 3 → {1, 2, 3}, and {1, 2} - 2 → {1}.
                            AdditiveExpression.ADD -> a + b
                            AdditiveExpression.SUBTRACT -> a - b
                        }
                    } else {
                        return@let when (op) {
                            AdditiveExpression.ADD -> {
                                a.toMutableSet().let {
                                    it.addAll(a)
                                    it.addAll(bSequence)
                                    return@let it
                                }
                            }
                            AdditiveExpression.SUBTRACT -> {
                                a.toMutableSet().let {
                                    // Every element of the right side is removed: {1, 2, 3} - [2]
                                    // → {1, 3}.
                                    val bSet = bSequence.toHashSet()
                                    if (bSet.isNotEmpty()) {
                                        it.removeAll(bSet)
                                    }
                                    return@let it
                                }
                            }
                        }
                    }
                }
                // Any other value that asSequence accepts, such as a list, is combined lazily and
                // then turned into a List.
                aSequence != null -> {
                    val bSequence = ValueCoercion.asSequence(b)
                    when {
                        bSequence == null -> {
                            when (op) {
                                AdditiveExpression.ADD -> aSequence.plus(b)
                                // Subtracting a single element removes only its first occurrence:
                                // [2, 1, 2] - 2 → [1, 2].
                                AdditiveExpression.SUBTRACT -> aSequence.minus(b)
                            }
                        }
                        else -> {
                            when (op) {
                                AdditiveExpression.ADD -> aSequence + bSequence
                                // Subtracting a sequence removes every occurrence of each element:
                                // [1, 2, 2, 3] - [2] → [1, 3].
                                AdditiveExpression.SUBTRACT -> aSequence - bSequence
                            }
                        }
                    }.toList()
                }
                else -> {
                    // Money is checked before strings, so Money + "x" takes the Money path and not
                    // concatenation.
                    if (a is Money || b is Money) {
                        val aMoney = ValueCoercion.asMoney(a)
                        val bMoney = ValueCoercion.asMoney(b)
                        // Different currencies throw an exception instead of being reported, so
                        // the error escapes this visitor.
                        if (aMoney != null && bMoney != null && aMoney.currency != bMoney.currency) {
                            throw IllegalArgumentException("Currencies must match when adding/subtracting")
                        }
                        // The currency comes from whichever operand converts to Money, with the
                        // left side preferred.
                        val currency = requireNotNull(aMoney?.currency ?: bMoney?.currency)
                        val aNumber = JsOperators.toDouble(a)
                        val bNumber = JsOperators.toDouble(b)
                        when (op) {
                            AdditiveExpression.ADD -> {
                                return@let Money(aNumber + bNumber, currency)
                            }
                            AdditiveExpression.SUBTRACT -> {
                                return@let Money(aNumber - bNumber, currency)
                            }
                        }
                    }

                    // Concatenation applies only to +. For a String - Number, the code falls
                    // through to the numeric branch below.
                    if (op == AdditiveExpression.ADD && (a is String || b is String)) {
                        return@let del.jsOperators.toStringValue(a, false) +
                                del.jsOperators.toStringValue(b, false)
                    }

                    // At least one operand must be a Number. For example, two Booleans or two
                    // nulls are reported and yield null.
                    if (a is Number || b is Number) {
                        when {
                            // The wider type wins: 1 + 2.5 → 3.5 as Double. Two Ints go through
                            // toLong: 2 + 3 → 5L.
                            a is Double || b is Double -> {
                                val aNumber = JsOperators.toDouble(a)
                                val bNumber = JsOperators.toDouble(b)
                                return@let when (op) {
                                    AdditiveExpression.ADD -> aNumber + bNumber
                                    AdditiveExpression.SUBTRACT -> aNumber - bNumber
                                }
                            }
                            a is Float || b is Float -> {
                                val aNumber = JsOperators.toFloat(a)
                                val bNumber = JsOperators.toFloat(b)
                                return@let when (op) {
                                    AdditiveExpression.ADD -> aNumber + bNumber
                                    AdditiveExpression.SUBTRACT -> aNumber - bNumber
                                }
                            }
                            else -> {
                                val aNumber = JsOperators.toLong(a)
                                val bNumber = JsOperators.toLong(b)
                                if (aNumber != null && bNumber != null) {
                                    when (op) {
                                        AdditiveExpression.ADD -> aNumber + bNumber
                                        AdditiveExpression.SUBTRACT -> aNumber - bNumber
                                    }
                                } else {
                                    // NaN is the result when either side cannot be converted to
                                    // Long.
                                    Double.NaN
                                }
                            }
                        }
                    } else {
                        del.reportError(UnsupportedOperationException("Unknown additive op: '$op'"))
                        return@let null
                    }
                }
            }
        }
    }

    /**
     * Shift operators throw instead of being evaluated.
     */
    override fun visitBitShiftExpression(ctx: JSLiteParser.BitShiftExpressionContext): Any? =
        throw UnsupportedOperationException("visitBitShiftExpression")

    override fun visitEqualityExpression(ctx: JSLiteParser.EqualityExpressionContext): Boolean? {
        val del = delegate
        val a = visit(ctx.getRuleContext(JSLiteParser.SingleExpressionContext::class.java, 0))
        val b = visit(ctx.getRuleContext(JSLiteParser.SingleExpressionContext::class.java, 1))
        val op = ctx.getChild(1).text
        return try {
            // The errors work the same as in the relational case: only IllegalArgumentException is
            // reported and turned into null.
            del.jsOperators.evaluateEquality(a, op, b)
        } catch (e: IllegalArgumentException) {
            del.reportError(e)
            null
        }
    }

    override fun visitMemberDotExpression(ctx: JSLiteParser.MemberDotExpressionContext): Any? {
        val del = delegate
        // super.visit skips the unwrapping in visit, so resolveProperty receives the base exactly
        // as the child produced it, even if it is a JGOVariable2 or a MonitoredVariableBox.
        val base = super.visit(ctx.getRuleContext(JSLiteParser.SingleExpressionContext::class.java, 0))
        val key = ctx.identifierName().Identifier().toString()
        return del.treeObjectLookup.resolveProperty(base, key, del.context)
    }

    override fun visitArrowFunctionExpression(ctx: JSLiteParser.ArrowFunctionExpressionContext): UserFunction {
        // The parameter names are kept in declaration order. The body is stored unevaluated and
        // runs only when the UserFunction is called.
        val params = ctx.arrowFunction().arrowFunctionParameters().Identifier().map {
            it.toString()
        }
        val body = ctx.arrowFunction().arrowFunctionBody().singleExpression()
        return UserFunction(this, params, body)
    }

    override fun visitArgumentsExpression(ctx: JSLiteParser.ArgumentsExpressionContext): Any? {
        // With no argument list, null is passed to spreadArguments; visitCallExpression passes an
        // empty list instead.
        val arguments = ctx.argumentList()?.argument()?.map {
            JGOJsLiteVisitorDelegate.Argument(
                value = visit(it.singleExpression()),
                ellipsis = it.Spread() != null
            )
        }
        return JGOJsLiteVisitorDelegate.spreadArguments(arguments)
    }
    //endregion

    //region Other Expressions
    override fun visitLiteralExpression(ctx: JSLiteParser.LiteralExpressionContext): Any? {
        ctx.literal().numericLiteral()?.let {
            // Going through visit routes the literal to visitNumericLiteral, which gives a Long or
            // a Double.
            return visit(it)
        }
        ctx.literal().StringLiteral()?.let {
            return JGOJsLiteVisitorDelegate.unescapeString(it.text)
        }
        ctx.literal().BooleanLiteral()?.let {
            // Any boolean token text other than exactly "true" or "false" yields null.
            return when (it.text) {
                "true" -> true
                "false" -> false
                else -> null
            }
        }
        // A null literal, and any literal kind not matched above, both evaluate to null.
        ctx.literal().NullLiteral()?.let {
            return null
        }
        return null
    }

    override fun visitParenthesizedExpression(ctx: JSLiteParser.ParenthesizedExpressionContext): Any? {
        return visit(ctx.getRuleContext(JSLiteParser.SingleExpressionContext::class.java, 0))
    }

    override fun visitProgram(ctx: JSLiteParser.ProgramContext): Any? {
        // Only the program's first single expression is evaluated, and its value is the program's
        // result.
        return visit(ctx.getRuleContext(JSLiteParser.SingleExpressionContext::class.java, 0))
    }
    //endregion
}
