/*
 * A node for a monitored variable that takes its environment from the monitor's binding context
 * and builds its default value from the optional value model with the scene's expression parser.
 * Once the box is destroyed, setAttribute does nothing, and keys other than the default value are
 * always ignored.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.monitor.JGOVariable2
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.network.models.JGOValueModel

class MonitoredVariableBox<OT : Any>(
    val scene: JGOScene,
    val monitor: JGOVariable2<*>,
    val valueType: JGOVariableValueType<OT?>,
    val sourceId: Long,
    val valueModel: JGOValueModel?,
) : JGONode() {
    override fun environment(): BoxContext = (monitor as BoxAttributeBindings).context
    val defaultValue: JGONodeAttribute<Any?, MonitoredVariableBox<OT>> = defaultAttribute(
        valueModel,
        JGONodeAttributeKey.VARIABLE_DEFAULTVALUE,
        scene.context.expressionParser,
    )

    override fun setAttribute(attrKey: JGONodeAttributeKey, newValue: Any?) {
        if (isDestroyed) {
            return
        }
        when (attrKey) {
            JGONodeAttributeKey.VARIABLE_DEFAULTVALUE -> defaultValue.setValueFromAny(null)
            else -> Unit // no-op
        }
    }
}
