package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.monitor.JGOVariable2
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.network.models.JGOValueModel

/**
 * Covers the unchecked cast applied to defaultAttribute's result below.
 */
@Suppress("UNCHECKED_CAST")
class MonitoredVariableBox<OT : Any>(
    val scene: JGOScene,
    internal val monitor: JGOVariable2<*>,
    private val valueType: JGOVariableValueType<OT?>,
    private val sourceId: Long,
    val valueModel: JGOValueModel,
) : JGONode() {
    /**
     * The context is taken from the monitor, not from the scene.
     */
    override val context: BoxContext get() = monitor.context.baseBoxContext
    val defaultValue: JGONodeAttribute<Any?, MonitoredVariableBox<OT>> = defaultAttribute(
        valueModel,
        JGONodeAttributeKey.VARIABLE_DEFAULTVALUE,
        scene.context.expressionParser,
    ) as JGONodeAttribute<Any?, MonitoredVariableBox<OT>>

    override fun setAttribute(attrKey: JGONodeAttributeKey, newValue: Any?) {
        // A disposed box ignores all attribute changes.
        if (isDestroyed) {
            return
        }
        when (attrKey) {
            // As in VariableBox, the attribute is reset with null rather than with newValue.
            JGONodeAttributeKey.VARIABLE_DEFAULTVALUE -> defaultValue.setValueFromAny(null)
            else -> Unit // no-op
        }
    }
}
