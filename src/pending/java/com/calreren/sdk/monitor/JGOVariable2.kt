package com.calreren.sdk.monitor

import com.calreren.sdk.box.BoxAttributeBindings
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
    private val context: VariableContext,
    private val propertyCode: PropertyCode,
    val persisted: Boolean = true,
) : BoxAttributeBindings() {
    /**
     * This only changes through its private setter, and this class only ever sets it to false, in
     * setLastUpdated.
     */
    var updated = false
        private set

    private var lastUpdated: Long = lastRequestedTime
    var lastUpdatedTime: Long = lastUpdatedTime
        private set

    override fun getContext(): BoxContext = context.notifier

    /**
     * Every read re-evaluates the stored attribute and converts it; nothing is cached.
     */
    val value: T?
        get() = evaluateValue(JGOExpressionContext.EMPTY)

    fun evaluateValue(expressionContext: JGOExpressionContext): T? {
        return valueType.toValue(lastValueAttribute.evaluate(expressionContext), context)
    }

    /**
     * The attribute is updated first, then persisted, then timestamped, and onChange runs last so
     * listeners see both the new value and the new time.
     */
    fun updateValue(value: Any?, notifyOnChange: Boolean) {
        this.lastValueAttribute.updateValue(value, notifyOnChange)
        // Without a persistence store the value lives only in memory.
        context.variableDatabase?.saveValue(propertyCode, key, JGOValueModel(value))
        setLastUpdated(context.timeSource.currentTimeMillis())
        context.onSet.invoke(this)
    }

    /**
     * Registers the caller's bind scope on VARIABLE_LASTUPDATED before returning the time;
     * setLastUpdated unbinds that key.
     */
    fun withLastUpdated(expressionContext: JGOExpressionContext): Long {
        bindAttribute(
            JGONodeAttributeKey.VARIABLE_LASTUPDATED,
            expressionContext.bindScope,
            expressionContext.bindTarget,
        )
        return lastUpdatedTime
    }

    /**
     * Stamping a time clears updated, persists the time and unbinds scopes registered through
     * withLastUpdated.
     */
    fun setLastUpdated(value: Long) {
        lastUpdatedTime = value
        updated = false
        context.variableDatabase?.setUpdated(propertyCode, key, value)
        unbindAttribute(
            JGONodeAttributeKey.VARIABLE_LASTUPDATED,
            false,
        )
    }

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is JGOVariable2<*> -> false
        // Names are compared ignoring case.
        !name.equals(other.name, ignoreCase = true) -> false
        source != other.source -> false
        valueType != other.valueType -> false
        else -> false
    }

    override fun toString(): String {
        return "variable(name=$name, source=$source, scope=$scope, key=$key, type=$valueType)"
    }

    /**
     * This is the last property initializer, so anything that reads this attribute earlier during
     * construction sees it unset.
     */
    private val lastValueAttribute = JGONodeAttribute(
        context = this,
        key = JGONodeAttributeKey.VARIABLE_LASTVALUE,
        type = JGONodeAttributeValueType.AnyType,
        bindFun = null,
        defaultValue = JGONodeAttributeValueType.Conversions.convert(
            JGONodeAttributeValueType.AnyType,
            value,
            getConversionContext(),
        ),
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
