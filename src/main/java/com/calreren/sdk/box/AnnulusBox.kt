/*
 * Backs a ring-shaped box whose geometry and style attributes are built from a JGOAnnulusBoxModel,
 * with the companion values and literals passed as defaults. Attribute lookup and change handling
 * both switch on JGONodeAttributeKey and pass unknown keys on to JGOBox. Changes to start angle
 * and arc go to the scene animator with their evaluated values, and a linked ActionView is bound
 * to this object through ViewLinker.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.network.models.JGOAnnulusBoxModel
import com.calreren.sdk.ui.ActionView
import com.calreren.sdk.ui.AnnulusViewModel
import com.calreren.sdk.ui.NodeView
import com.calreren.sdk.ui.ViewLinker

class AnnulusBox(params: JGOBox.Parameters<JGOAnnulusBoxModel>) : JGOBox(params),
    AnnulusViewModel {

    /**
     * Once the box is destroyed, every key is ignored, including keys JGOBox would otherwise
     * handle. Start angle and arc never reach the base class: each is resolved with EVAL and
     * passed to animateAnnulus together with its key. All other keys, including radius and
     * thickness, go to super along with the silent flag.
     */
    override fun handleAttributeChange(key: JGONodeAttributeKey, silent: Boolean) {
        if (isDestroyed) {
            return
        }
        when (key) {
            JGONodeAttributeKey.ANNULUSBOX_START_ANGLE -> params.scene.context.animator.animateAnnulus(
                this,
                key,
                startAngle.resolveValue(JGONodeAttribute.GetValueType.EVAL)
            )
            JGONodeAttributeKey.ANNULUSBOX_ARC -> params.scene.context.animator.animateAnnulus(
                this,
                key,
                arc.resolveValue(JGONodeAttribute.GetValueType.EVAL)
            )
            else -> super.handleAttributeChange(key, silent)
        }
    }

    /**
     * Returns the field for each of the eight keys this box owns, including the shared BOX_COLOR
     * key. Any other key is resolved by JGOBox, whose result may be null.
     */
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
     * animateChanges is created without a default argument, unlike the other seven. Color defaults
     * to "#000000", and both cap roundings default to false.
     */
    val animateChanges = createAttribute(params.model.animateChanges, JGONodeAttributeKey.ANNULUSBOX_ANIMATE_CHANGES, JGONodeAttributeValueType.FiniteDoubleType)
    val arc = createAttribute(params.model.arc, JGONodeAttributeKey.ANNULUSBOX_ARC, defaultArc)
    val color = createAttribute(params.model.color, JGONodeAttributeKey.BOX_COLOR, JGONodeAttributeValueType.StringType, "#000000")
    val endCapRounding = createAttribute(params.model.endCapRounding, JGONodeAttributeKey.ANNULUSBOX_END_CAP_ROUNDING, JGONodeAttributeValueType.BooleanType, false)
    val radius = createAttribute(params.model.radius, JGONodeAttributeKey.ANNULUSBOX_RADIUS, defaultRadius)
    val startAngle = createAttribute(params.model.startAngle, JGONodeAttributeKey.ANNULUSBOX_START_ANGLE, defaultStartAngle)
    val startCapRounding = createAttribute(params.model.startCapRounding, JGONodeAttributeKey.ANNULUSBOX_START_CAP_ROUNDING, JGONodeAttributeValueType.BooleanType, false)
    val thickness = createAttribute(params.model.thickness, JGONodeAttributeKey.ANNULUSBOX_THICKNESS, defaultThickness)

    /**
     * The cast throws ClassCastException if the view is not an ActionView.
     */
    override fun setLinkedView(view: NodeView) {
        val actionView = view as ActionView
        ViewLinker.bind(this, actionView)
    }
    companion object {
        /**
         * Numeric geometry defaults, each typed as FiniteDoubleType: start angle 0.0, thickness
         * 5.0, radius 11.0 and arc 360.0.
         */
        val defaultStartAngle = JGONodeAttributeValueType.FiniteDoubleType.withDefault(0.0)
        val defaultThickness = JGONodeAttributeValueType.FiniteDoubleType.withDefault(5.0)
        val defaultRadius = JGONodeAttributeValueType.FiniteDoubleType.withDefault(11.0)
        val defaultArc = JGONodeAttributeValueType.FiniteDoubleType.withDefault(360.0)
    }
}
