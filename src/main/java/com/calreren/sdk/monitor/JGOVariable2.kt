/*
 * Models a typed, named variable as a node whose raw value sits in lastValueAttribute and is
 * converted to T on each read by valueType, using the shared VariableContext. Writes go through
 * updateValue, which changes the attribute, persists the raw value when a store exists, stamps the
 * clock time through setLastUpdated and then calls onSet. Reading the last-updated time through
 * withLastUpdated binds it to the caller's current node attribute, and setLastUpdated drops that
 * binding again. Equality and hashing look only at name (ignoring case), source and valueType.
 */
package com.calreren.sdk.monitor

import com.calreren.sdk.box.JGONode
import com.calreren.sdk.box.BoxContext
import com.calreren.sdk.box.VariableKey
import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.infra.Clock
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.persistent.PersistedVariableStore
import com.calreren.sdk.util.JGOTypeConverter as TypeConverter
import com.calreren.sdk.property.PropertyCode

class JGOVariable2<T>(
    val name: String,
    val source: JGOVariableSource,
    val valueType: JGOVariableValueType<T>,
    val key: VariableKey,
    val scope: JGOVariableScope?,
    value: Any?,
    lastRequestedTime: Long = 0L,
    lastUpdatedTime: Long = 0L,
    context: VariableContext,
    private val propertyCode: PropertyCode,
    val persisted: Boolean = true,
) : JGONode() {
    val variableContext: VariableContext = context

    var updated = false
        private set

    var lastRequestedTime: Long = lastRequestedTime
    var lastUpdatedTime: Long = lastUpdatedTime
        private set

    override fun environment(): BoxContext = variableContext.notifier

    /**
     * Each access evaluates the attribute with an empty expression context and converts the result
     * again, so nothing is cached here.
     */
    val value: T?
        get() = evaluateValue(JGOExpressionContext.EMPTY)

    fun evaluateValue(expressionContext: JGOExpressionContext): T? {
        return valueType.toValue(lastValueAttribute.evaluate(expressionContext), variableContext)
    }

    /**
     * The attribute changes first, and onSet runs last, so listeners see both the new value and
     * the new last-updated time; persistence is skipped when variableDatabase is null.
     */
    fun updateValue(value: Any?, notifyOnChange: Boolean) {
        JGONodeAttribute.updateValue(lastValueAttribute, value, notifyOnChange)
        variableContext.variableDatabase?.saveValue(propertyCode, key, JGOValueModel(value))
        setLastUpdated(variableContext.timeSource.currentTimeMillis())
        variableContext.onSet.invoke(this)
    }

    /**
     * Binds this node's VARIABLE_LASTUPDATED attribute to the top node and attribute of the given
     * expression context before returning the stored time.
     */
    fun withLastUpdated(expressionContext: JGOExpressionContext): Long {
        bindAttribute(
            JGONodeAttributeKey.VARIABLE_LASTUPDATED,
            expressionContext.topNode(),
            expressionContext.topAttributeKey(),
        )
        return lastUpdatedTime
    }

    /**
     * Clears updated, saves the time when a store exists, and removes any binding that
     * withLastUpdated created.
     */
    fun setLastUpdated(value: Long) {
        lastUpdatedTime = value
        updated = false
        variableContext.variableDatabase?.setUpdated(propertyCode, key, value)
        unbindAttribute(
            JGONodeAttributeKey.VARIABLE_LASTUPDATED,
            false,
        )
    }

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is JGOVariable2<*> -> false
        !name.equals(other.name, ignoreCase = true) -> false
        source != other.source -> false
        valueType != other.valueType -> false
        else -> true
    }

    override fun hashCode(): Int {
        // Each char is folded through upper and then lower case to agree with the ignoreCase
        // comparison in equals, e.g. "Ab" and "AB" both give 31*97+98 = 3105 before source and
        // valueType are mixed in.
        var result = name.fold(0) { acc, c -> 31 * acc + c.uppercaseChar().lowercaseChar().code }
        result = 31 * result + source.hashCode()
        result = 31 * result + valueType.hashCode()
        return result
    }

    override fun toString(): String {
        return "variable(name=$name, source=$source, scope=$scope, key=$key, type=$valueType)"
    }

    /**
     * The constructor's value is converted as AnyType with the context's dispatcher, and value and
     * evaluateValue read from this attribute.
     */
    val lastValueAttribute = JGONodeAttribute(
        node = this,
        key = JGONodeAttributeKey.VARIABLE_LASTVALUE,
        valueType = JGONodeAttributeValueType.AnyType,
        resolver = null,
        value = JGONodeAttributeValueType.AnyType.convert(value, context.dispatcher, JGOExpressionContext.EMPTY),
    )

    /**
     * Dependencies a variable uses to convert, persist and report its value.
     */
    class VariableContext(
        val filter: ExpressionMonitor?,
        val timeSource: Clock,
        val dispatcher: TypeConverter,
        val variableDatabase: PersistedVariableStore?,
        val notifier: BoxContext,

        /**
         * Called with the variable after every value update, even if the value hasn't changed.
         */
        val onSet: (JGOVariable2<*>) -> Unit,
    )
}
