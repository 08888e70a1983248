/*
 * Embeds the model's string form, or null when it is absent, in the recognized-payload text.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
class RecognizedPayloadMessage(
    private val model: IGTNDEFModel?
) : () -> String {
    override fun invoke(): String = "Recognized IGT payload: $model"
}
