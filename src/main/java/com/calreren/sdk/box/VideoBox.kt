/*
 * A video box whose source, autoplay, loop, gravity and controls come from the model, with
 * defaults of null, false, false, "contain" and false. Volume is computed from an expression on
 * the environment's audioEnabled variable, while playing and current time are unbound runtime
 * state. That runtime state is saved through instanceState and put back by restoreInstanceState,
 * and findAttribute exposes all eight attributes by key.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.ExpressionParam
import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.box.params.PositionValue
import com.calreren.sdk.network.models.JGOVideoBoxModel
import com.calreren.sdk.ui.VideoViewModel

class VideoBox(parameters: JGOBox.Parameters<JGOVideoBoxModel>) : JGOBox(parameters), VideoViewModel {
    val videoSource = createAttribute(
        parameters.model.videoSource,
        JGONodeAttributeKey.VIDEOBOX_VIDEO_SOURCE,
        JGONodeAttributeValueType.StringType,
        null,
    )

    val autoplay = createAttribute(
        parameters.model.autoplay,
        JGONodeAttributeKey.VIDEOBOX_VIDEO_AUTOPLAY,
        JGONodeAttributeValueType.BooleanType,
        false,
    )

    /**
     * Uses the general box loop key rather than a video-specific one.
     */
    val loop = createAttribute(
        parameters.model.loop,
        JGONodeAttributeKey.BOX_LOOP,
        JGONodeAttributeValueType.BooleanType,
        false,
    )

    val gravity = createAttribute(
        parameters.model.gravity,
        JGONodeAttributeKey.VIDEOBOX_VIDEO_GRAVITY,
        JGONodeAttributeValueType.StringType,
        "contain",
    )

    val controls = createAttribute(
        parameters.model.controls,
        JGONodeAttributeKey.VIDEOBOX_VIDEO_CONTROLS,
        JGONodeAttributeValueType.BooleanType,
        false,
    )

    /**
     * The expression gives 1 when audioEnabled holds and 0 otherwise, both inside the 0.0 to 1.0
     * bounds of volumeRange.
     */
    val volume = createComputedAttribute(
        JGONodeAttributeKey.VIDEOBOX_VIDEO_VOLUME,
        volumeRange,
        ExpressionParam(
            "^this.env.vars.audioEnabled ? 1 : 0",
            PositionValue.BuiltinValue,
            parameters.scene.context.expressionParser,
        ),
    )

    /**
     * Starts false and has no model binding; it is saved and restored together with currentTime.
     */
    val playing = createUnboundAttribute(
        JGONodeAttributeKey.VIDEOBOX_VIDEO_PLAYING,
        JGONodeAttributeValueType.BooleanType,
        false,
    )

    /**
     * An integer starting at 0, kept across instance-state save and restore.
     */
    val currentTime = createUnboundAttribute(
        JGONodeAttributeKey.VIDEOBOX_VIDEO_CURRENT_TIME,
        JGONodeAttributeValueType.IntType,
        0,
    )

    override fun findAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? = when (attrKey) {
        JGONodeAttributeKey.VIDEOBOX_VIDEO_SOURCE -> videoSource
        JGONodeAttributeKey.VIDEOBOX_VIDEO_AUTOPLAY -> autoplay
        JGONodeAttributeKey.BOX_LOOP -> loop
        JGONodeAttributeKey.VIDEOBOX_VIDEO_GRAVITY -> gravity
        JGONodeAttributeKey.VIDEOBOX_VIDEO_CONTROLS -> controls
        JGONodeAttributeKey.VIDEOBOX_VIDEO_VOLUME -> volume
        JGONodeAttributeKey.VIDEOBOX_VIDEO_PLAYING -> playing
        JGONodeAttributeKey.VIDEOBOX_VIDEO_CURRENT_TIME -> currentTime
        else -> super.findAttribute(attrKey)
    }

    /**
     * Captures only the two runtime attributes, playing and currentTime.
     */
    override fun instanceState(): JGOBoxInstanceState =
        JGOVideoBoxState(playing.value, currentTime.value)

    /**
     * A state of any other type is ignored. The time is restored before the
     * playing flag.
     */
    override fun restoreInstanceState(state: JGOBoxInstanceState) {
        (state as? JGOVideoBoxState)?.also {
            currentTime.value = it.currentTime
            playing.value = it.playing
        }
    }

    companion object {
        /**
         * Held in the companion so every VideoBox shares one range object, which exists before any
         * volume attribute is created.
         */
        private val volumeRange = JGONodeAttributeValueType.DoubleWithinRangeType(0.0, 1.0, 1.0)
    }
}
