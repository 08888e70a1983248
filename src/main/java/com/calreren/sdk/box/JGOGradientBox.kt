package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.network.models.JGOGradientBoxModel
import com.calreren.sdk.ui.GradientViewModel

/**
 * A linear gradient from the start colour to the end colour. The angle is kept as the model's
 * keyword ("up", "ltrdesc", ...); GradientParameters maps it to an [Angle].
 */
class JGOGradientBox(params: JGOBox.Parameters<JGOGradientBoxModel>) : JGOGradientBox2(params), GradientViewModel {
    enum class Angle {
        GRADIENT_ANGLE_UP,
        GRADIENT_ANGLE_DOWN,
        GRADIENT_ANGLE_LEFT,
        GRADIENT_ANGLE_RIGHT,
        GRADIENT_ANGLE_TOPLEFT_BOTTOMRIGHT,
        GRADIENT_ANGLE_TOPRIGHT_BOTTOMLEFT,
        GRADIENT_ANGLE_BOTTOMLEFT_TOPRIGHT,
        GRADIENT_ANGLE_BOTTOMRIGHT_TOP_LEFT
    }

    val angle: JGONodeAttribute<String?, JGOBox> = createAttribute(
        params.model.angle,
        JGONodeAttributeKey.GRADIENTBOX_ANGLE,
        JGONodeAttributeValueType.StringType,
        null
    )

    override fun findAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? = when (attrKey) {
        JGONodeAttributeKey.GRADIENTBOX_ANGLE -> angle
        else -> super.findAttribute(attrKey)
    }
}
