/*
 * Sets one attribute on a target box when the action runs. The target box, attribute key and value
 * come from valueProvider. One constructor reads parameter positions 0, 1 and 2 again on each
 * call, and the other always returns the fixed values it captured. Both perform and toString
 * invoke the provider, so each of them re-reads the parameters in the parameter-based form.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType

class JGOADSetLayerProperty(
    val box: JGOBox,
    val valueProvider: () -> LayerPropertyParams
) : ActionHandler {
    /**
     * Carries what the provider hands to perform; box is nullable, and a null box makes perform
     * stop with a warning.
     */
    data class LayerPropertyParams(
        val box: JGOBox?,
        val property: JGONodeAttributeKey,
        val value: Any?,
    ) {
        override fun toString(): String =
            "Params(targetBox=$box, property=$property, value=$value)"
    }

    // Target box, property name and value are read from the action parameters on every call
    constructor(
        box: JGOBox,
        params: ActionParams
    ) : this(
        box,
        valueProvider = {
            val targetBox = params.createValueProvider(0).getValue(JGONodeAttributeValueType.BoxType)
            val property = JGONodeAttributeKey.fromString(params.createValueProvider(1).getString())
            val value = params.createValueProvider(2).getValue(JGONodeAttributeValueType.AnyType)
            LayerPropertyParams(
                box = targetBox,
                property = property,
                value = value
            )
        }
    )

    /**
     * Fixed-value form: the property string is parsed with fromString on every provider call, but
     * the same box and value come back each time.
     */
    constructor(
        box: JGOBox,
        targetBox: JGOBox,
        targetBoxProperty: String?,
        value: Any?
    ) : this(
        box,
        valueProvider = { LayerPropertyParams(
            box = targetBox,
            property = JGONodeAttributeKey.fromString(targetBoxProperty),
            value = value
        ) }
    )

    override suspend fun perform(sdk: SdkServices) {
        with(sdk) {
            val params = valueProvider.invoke()

            val targetBox: JGOBox = params.box ?: run {
                logger.warn("JGOADSetLayerProperty", null) { "Target box is null" }
                return
            }

            val property = params.property
            val value = params.value
            // The write is skipped silently for a destroyed box, the NONE key or a null value;
            // only a null target box is logged.
            if (!targetBox.isDestroyed &&
                property != JGONodeAttributeKey.NONE &&
                value != null
            ) {
                targetBox.setAttribute(property, value)
            }
        }
    }

    /**
     * Calls the provider as well, so printing this handler evaluates the action parameters in the
     * parameter-based form.
     */
    override fun toString(): String {
        val params = valueProvider.invoke()
        return "SET_LAYER_PROPERTY>triggerBox=$box,targetBox=${params.box}," +
                "property=${params.property},value=${params.value}"
    }

    companion object
}
