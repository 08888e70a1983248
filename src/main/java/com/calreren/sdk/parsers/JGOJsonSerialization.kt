/*
 * Decodes JSON text for the SDK with one shared lenient configuration. The instance methods turn
 * array or object text into mutable collections and report failures to the logger. The companion
 * holds the configuration, a box-model serializer fallback and static helpers for variables,
 * single elements and map encoding. Every decoder here maps null or blank input to null before
 * decoding. The module gives JGOAbstractBoxModel decoding a fallback that picks the concrete class
 * from the type name.
 */
package com.calreren.sdk.parsers

import com.calreren.sdk.box.params.JGOBoxType
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.network.models.JGOAbstractBoxModel
import com.calreren.sdk.network.models.JGOActionBoxModel
import com.calreren.sdk.network.models.JGOAnnulusBoxModel
import com.calreren.sdk.network.models.JGOBarcodeBoxModel
import com.calreren.sdk.network.models.JGOFlexBoxModel
import com.calreren.sdk.network.models.JGOFormFieldBoxModel
import com.calreren.sdk.network.models.JGOGradientBoxModel
import com.calreren.sdk.network.models.JGOImageBoxModel
import com.calreren.sdk.network.models.JGOIncludeBoxModel
import com.calreren.sdk.network.models.JGOLayoutBoxModel
import com.calreren.sdk.network.models.JGOLoadingBoxModel
import com.calreren.sdk.network.models.JGOPDFBoxModel
import com.calreren.sdk.network.models.JGOPagerBoxModel
import com.calreren.sdk.network.models.JGORadialGradientBoxModel
import com.calreren.sdk.network.models.JGOReplicatorBoxModel
import com.calreren.sdk.network.models.JGOSignatureBoxModel
import com.calreren.sdk.network.models.JGOSliderBoxModel
import com.calreren.sdk.network.models.JGOSubmitBoxModel
import com.calreren.sdk.network.models.JGOSwipeBoxModel
import com.calreren.sdk.network.models.JGOSwitchBoxModel
import com.calreren.sdk.network.models.JGOTextBoxModel
import com.calreren.sdk.network.models.JGOTextFieldBoxModel
import com.calreren.sdk.network.models.JGOTimerBoxModel
import com.calreren.sdk.network.models.JGOVariablesModel
import com.calreren.sdk.network.models.JGOVideoBoxModel
import com.calreren.sdk.network.models.JGOWebviewBoxModel
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.modules.SerializersModule

class JGOJsonSerialization(private val logger: JGOLogger) {
    fun parseJsonArray(json: String?): MutableList<JsonElement>? {
        if (json.isNullOrBlank()) return null
        // Any Throwable, not only malformed JSON, is reported with CONTENT severity and becomes
        // null, so callers cannot tell blank input from a failure.
        return try {
            // toMutableList copies into a new list the caller may change.
            JSON_FORMAT.decodeFromString(JsonArray.serializer(), json).toMutableList()
        } catch (t: Throwable) {
            logger.report(JGOLogger.ReportedError.Severity.CONTENT, t)
            null
        }
    }

    fun parseJsonObject(json: String?): MutableMap<String, JsonElement>? {
        if (json.isNullOrBlank()) return null
        return try {
            // A non-object root such as [1] fails here and is reported, giving null.
            JSON_FORMAT.decodeFromString(JsonObject.serializer(), json).toMutableMap()
        } catch (t: Throwable) {
            logger.report(JGOLogger.ReportedError.Severity.CONTENT, t)
            null
        }
    }

    companion object {
        // Resolves the concrete box model serializer from the box type name
        val module = SerializersModule {
            // Receives the type name; the when has no else branch and is the lambda's result, so
            // it must cover every JGOBoxType constant and a new constant will not compile until
            // mapped here.
            polymorphicDefaultDeserializer(JGOAbstractBoxModel::class) { type: String? ->
                when (JGOBoxType.fromJsonValue(type)) {
                    JGOBoxType.IMAGE -> JGOImageBoxModel.serializer()
                    JGOBoxType.TEXT -> JGOTextBoxModel.serializer()
                    JGOBoxType.INCLUDE -> JGOIncludeBoxModel.serializer()
                    // Several types share one model: non-scrolling variants use their scrolling
                    // form's serializer, and TEXTAREA reuses the text field model.
                    JGOBoxType.REPLICATOR, JGOBoxType.NON_SCROLLING_REPLICATOR -> JGOReplicatorBoxModel.serializer()
                    JGOBoxType.GRADIENT -> JGOGradientBoxModel.serializer()
                    JGOBoxType.RADIAL_GRADIENT -> JGORadialGradientBoxModel.serializer()
                    JGOBoxType.ANNULUS -> JGOAnnulusBoxModel.serializer()
                    JGOBoxType.FLEX, JGOBoxType.NON_SCROLLING_FLEX -> JGOFlexBoxModel.serializer()
                    JGOBoxType.WEBVIEW -> JGOWebviewBoxModel.serializer()
                    JGOBoxType.PDF -> JGOPDFBoxModel.serializer()
                    JGOBoxType.VIDEO -> JGOVideoBoxModel.serializer()
                    JGOBoxType.SIGNATURE -> JGOSignatureBoxModel.serializer()
                    JGOBoxType.BARCODE -> JGOBarcodeBoxModel.serializer()
                    JGOBoxType.PAGER -> JGOPagerBoxModel.serializer()
                    JGOBoxType.TIMER -> JGOTimerBoxModel.serializer()
                    JGOBoxType.SWIPE -> JGOSwipeBoxModel.serializer()
                    JGOBoxType.BOX, JGOBoxType.NON_SCROLLING_BOX -> JGOLayoutBoxModel.serializer()
                    JGOBoxType.TEXTFIELD,
                    JGOBoxType.TEXTAREA -> JGOTextFieldBoxModel.serializer()
                    JGOBoxType.SUBMITBUTTON -> JGOSubmitBoxModel.serializer()
                    JGOBoxType.HIDDENFIELD -> JGOFormFieldBoxModel.serializer()
                    JGOBoxType.SLIDER -> JGOSliderBoxModel.serializer()
                    JGOBoxType.SWITCH -> JGOSwitchBoxModel.serializer()
                    JGOBoxType.LOADING -> JGOLoadingBoxModel.serializer()
                    // PULL, SHAKE and HW_BTN all decode as JGOActionBoxModel.
                    JGOBoxType.PULL,
                    JGOBoxType.SHAKE,
                    JGOBoxType.HW_BTN -> JGOActionBoxModel.serializer()
                }
            }
        }
        /**
         * Starts from the default configuration; unknown keys are skipped, and lenient parsing
         * accepts input strict JSON rejects, such as unquoted strings.
         */
        private val JSON_FORMAT = Json(Json.Default) {
            ignoreUnknownKeys = true
            isLenient = true
            serializersModule = JGOJsonSerialization.module
            useAlternativeNames = false
        }
        /**
         * Copies every JSON_FORMAT setting, including the module, and only adds pretty printing.
         */
        private val JSON_PRETTY = Json(JSON_FORMAT) {
            prettyPrint = true
        }

        val json: Json get() = JSON_FORMAT

        /**
         * Unlike the other decoders, decoding errors are not caught here and reach the caller.
         */
        fun parseVariables(json: String?): JGOVariablesModel? =
            json?.takeUnless { it.isBlank() }?.let {
                JSON_FORMAT.decodeFromString(JGOVariablesModel.serializer(), it)
            }

        /**
         * Encodes with JSON_FORMAT, so output is compact, not pretty-printed.
         */
        fun toJsonString(map: Map<String, JsonElement>): String =
            JSON_FORMAT.encodeToString(JsonObject.serializer(), JsonObject(map))

        fun parseJsonElement(json: String?): JsonElement? =
            if (json.isNullOrBlank()) {
                null
            } else {
                try {
                    JSON_FORMAT.decodeFromString(JsonElement.serializer(), json)
                } catch (ex: IllegalArgumentException) {
                    null
                }
            }
    }
}
