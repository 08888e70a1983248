package com.calreren.sdk.box

import com.calreren.sdk.box.params.DefaultValueType
import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.network.models.JGOAnnulusBoxModel
import com.calreren.sdk.ui.ActionView
import com.calreren.sdk.ui.AnnulusViewModel
import com.calreren.sdk.ui.BaseView
import com.calreren.sdk.ui.ViewLinker

class AnnulusBox(params: JGOBox.Parameters<JGOAnnulusBoxModel>) : JGOBox(params),
    AnnulusViewModel {

    /**
     * Disposed boxes ignore every change. Start angle and arc are sent to the scene animator
     * instead of being applied directly; all other keys go to the base class.
     */
    override fun onAttributeChanged(attrKey: JGONodeAttributeKey, value: Any?) {
        if (isDisposed) {
            return
        }
        return when (attrKey) {
            JGONodeAttributeKey.ANNULUSBOX_START_ANGLE -> {
                // The parsed value is cast to Number, so a parse result of any other type throws
                // ClassCastException here.
                val angle = (JGONodeAttributeValueType.Helpers.parse(startAngle.valueType, value, util) as Number).toDouble()
                context.scene.environment.animator.animate(
                    this,
                    attrKey,
                    angle
                )
            }
            JGONodeAttributeKey.ANNULUSBOX_ARC -> {
                // Same path as the start angle, parsed with the arc attribute's own value type.
                val angle = (JGONodeAttributeValueType.Helpers.parse(arc.valueType, value, util) as Number).toDouble()
                context.scene.environment.animator.animate(
                    this,
                    attrKey,
                    angle
                )
            }
            else -> super.onAttributeChanged(attrKey, value)
        }
    }

    override fun findAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? {
        return when (attrKey) {
            JGONodeAttributeKey.ANNULUSBOX_ARC -> arc
            JGONodeAttributeKey.ANNULUSBOX_START_ANGLE -> startAngle
            JGONodeAttributeKey.ANNULUSBOX_ANIMATE_CHANGES -> animateChanges
            JGONodeAttributeKey.BOX_COLOR -> color
            JGONodeAttributeKey.ANNULUSBOX_END_CAP_ROUNDING -> endCapRounding
            JGONodeAttributeKey.ANNULUSBOX_RADIUS -> radius
            JGONodeAttributeKey.ANNULUSBOX_START_CAP_ROUNDING -> startCapRounding
            JGONodeAttributeKey.ANNULUSBOX_THICKNESS -> thickness
            else -> super.findAttribute(attrKey)
        }
    }

    /**
     * animateChanges uses the generic number default, not one of the companion defaults.
     */
    val animateChanges = createAttributeWithModel(this , params.model.animateChanges, JGONodeAttributeKey.ANNULUSBOX_ANIMATE_CHANGES, JGONodeAttributeValueType.FiniteDoubleType)
    val arc = createAttributeWithModel(this , params.model.arc, JGONodeAttributeKey.ANNULUSBOX_ARC, defaultArc)
    /**
     * Colour and the two cap flags take plain defaults: black "#000000" and no rounding.
     */
    val color = createAttribute(params.model.color, JGONodeAttributeKey.BOX_COLOR, JGONodeAttributeValueType.StringType, "#000000")
    val endCapRounding = createAttribute(params.model.endCapRounding, JGONodeAttributeKey.ANNULUSBOX_END_CAP_ROUNDING, JGONodeAttributeValueType.BooleanType, false)
    val radius = createAttributeWithModel(this , params.model.radius, JGONodeAttributeKey.ANNULUSBOX_RADIUS, defaultRadius)
    val startAngle = createAttributeWithModel(this , params.model.startAngle, JGONodeAttributeKey.ANNULUSBOX_START_ANGLE, defaultStartAngle)
    val startCapRounding = createAttribute(params.model.startCapRounding, JGONodeAttributeKey.ANNULUSBOX_START_CAP_ROUNDING, JGONodeAttributeValueType.BooleanType, false)
    val thickness = createAttributeWithModel(this , params.model.thickness, JGONodeAttributeKey.ANNULUSBOX_THICKNESS, defaultThickness)

    override fun render(view: BaseView) {
        // The view must be an ActionView; any other view type throws ClassCastException.
        val actionView = view as ActionView
        ViewLinker.bind(this, actionView)
    }
    /**
     * Double defaults used when the model gives no value: start angle 0, thickness 5, radius 11,
     * arc 360.
     */
    companion object {
        val defaultStartAngle = DefaultValueType(JGONodeAttributeValueType.FiniteDoubleType, 0.0)
        val defaultThickness = DefaultValueType(JGONodeAttributeValueType.FiniteDoubleType, 5.0)
        val defaultRadius = DefaultValueType(JGONodeAttributeValueType.FiniteDoubleType, 11.0)
        val defaultArc = DefaultValueType(JGONodeAttributeValueType.FiniteDoubleType, 360.0)
    }
}
