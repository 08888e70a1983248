/*
 * Turns IGT action types into handlers that either drive the subclass's connection or upload a
 * document to a configured endpoint. getAction reads its arguments from the params' value
 * providers by position, picks a JGOAction for the action type, and wraps it in
 * JGOIGTExtensionActionWrapper; any other type yields null. For the document upload action, the
 * handler first checks its arguments, then beginUpload builds a JSON body from the config map and
 * posts it. The companion helpers coerce slot arguments, and getSlotId falls back to slot 0.
 */
package com.calreren.sdk.integration.igt

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOAction
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.actiondata.SdkServices
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.network.JGOHttp
import com.calreren.sdk.ui.JGODialog
import com.calreren.sdk.ui.ShareData
import com.calreren.sdk.util.DataUtils
import io.ktor.util.encodeBase64
import kotlinx.serialization.json.JsonObject
import com.calreren.sdk.util.ValueCoercion
import com.calreren.sdk.util.toAny
import com.calreren.sdk.util.toJsonObject

abstract class JGOIGTExtension : ActionHost {

    /**
     * Supplied by the subclass and shared by every connection action; only connect passes a slot
     * to it.
     */
    abstract val connection: IGTConnection

    // The calibration is not used by the BLE link.
    suspend fun connect(slot: JGOIGTSlot, calibration: Int? = null) {
        connection.connect(slot)
    }

    override fun getAction(params: ActionParams): ActionHandler? {
        val action = when (params.actionType) {
            JGOActionType.IGT_CONNECT -> JGOAction {
                connect(getSlotId(params.createValueProvider(0)))
            }
            JGOActionType.IGT_CONNECT_WITH_CALIBRATION -> JGOAction {
                // Argument 1 is coerced to an integer; if it is missing or cannot be coerced, 20
                // is passed as the calibration.
                connect(getSlotId(params.createValueProvider(0)), ValueCoercion.asInteger(params.createValueProvider(1).getValue(JGONodeAttributeValueType.AnyType)) ?: 20)
            }
            JGOActionType.IGT_DISCONNECT -> JGOAction {
                toSlotKey(params.createValueProvider(0))
                connection.disconnect()
            }
            JGOActionType.IGT_TRANSFER -> JGOAction {
                getSlotId(params.createValueProvider(0))
                // Argument 1 is read as an Int and widened to a Long, so 500 becomes 500L cents;
                // if it is missing, the action returns without calling transfer, which always uses
                // TO_EGM.
                val amountInCents = params.createValueProvider(1).getInt()?.toLong() ?: return@JGOAction
                connection.transfer(amountInCents, `JGOIGTProcessor$TransferType`.TO_EGM)
            }
            JGOActionType.IGT_CASH_OUT -> JGOAction {
                getSlotId(params.createValueProvider(0))
                connection.cashOut()
            }
            JGOActionType.IGT_POINTPLAY_ACTIVATE -> JGOAction {
                getSlotId(params.createValueProvider(0))
                connection.activatePointPlay()
            }
            JGOActionType.IGT_XTRACREDIT_ACTIVATE -> JGOAction {
                getSlotId(params.createValueProvider(0))
                connection.activateXtraCredit()
            }
            JGOActionType.IGT_ACCOUNT_INQUIRY -> JGOAction {
                getSlotId(params.createValueProvider(0))
                connection.accountInquiry()
            }
            JGOActionType.IGT_CASH_OUT_INTERCEPT_MODE -> JGOAction {
                getSlotId(params.createValueProvider(0))
                connection.interceptCashOut()
            }
            JGOActionType.IGT_NFC_CONNECT -> JGOAction {
                // Reads nothing from params; the lambda awaits the dialog at Location2.
                connection.nfcConnect { dialogs.await(JGODialog.Location2) }
            }
            JGOActionType.IGT_DOC_UPLOAD -> JGOAction {
                // The file URI (argument 1) must be a non-blank string; otherwise the action logs
                // and returns quietly, while a missing document type (argument 0) or config
                // (argument 2) throws NullPointerException instead.
                val fileUri = params.createValueProvider(1).getValue(JGONodeAttributeValueType.StringType)?.takeIf { !it.isBlank() } ?: run {
                    logger.info("JGOIGT", null) { "File URI is required" }
                    return@JGOAction
                }
                val documentType = ValueCoercion.asInteger(params.createValueProvider(0).getValue(JGONodeAttributeValueType.AnyType)) ?: throw NullPointerException()
                val config = params.createValueProvider(2).getValue(JGONodeAttributeValueType.AnyType)
                    ?.let { typeConverter.toMap(it) }
                    ?: throw NullPointerException()
                beginUpload(documentType, fileUri, config)
            }
            else -> null
        }
        // The wrapper makes toString report the action type name; a null action stays null.
        return action?.let { JGOIGTExtensionActionWrapper(it, params) }
    }

    /**
     * This host never offers a share handler.
     */
    override val shareAction: (suspend (ShareData) -> Unit)?
        get() = null

    // Posts the payload with the file's contents added to the play help URL.
    private suspend fun SdkServices.beginUpload(documentType: Any, fileUri: String, config: Map<*, *>) {
        // Each of these three config keys is required; a missing key throws NullPointerException
        // before the file is read or any request is sent.
        val endpointUrl = config["play_help_url"]?.toString() ?: throw NullPointerException()
        val xData = config["x_data"]?.toString() ?: throw NullPointerException()
        val payload = config["json_payload"] ?: throw NullPointerException()
        // A JsonObject payload is converted with toAny, and anything else goes through
        // typeConverter; the result is copied to a mutable map so the document fields can be
        // added.
        val body = (if (payload is JsonObject) payload.toAny() else typeConverter.toMap(payload))?.toMutableMap()
            ?: throw NullPointerException()
        logger.info("JGOIGT", null) { "Uploading $fileUri to $endpointUrl" }
        // The URI is resolved through fileSystem and base64, giving an optional file name and the
        // raw bytes.
        val (fileName, fileData) = DataUtils.parseFileData(fileUri, fileSystem, base64)
        // These three keys replace any same-named keys already in the payload.
        body["DocumentBinary"] = fileData.encodeBase64()
        body["DocumentImageType"] = documentType
        // Takes the text after the last dot: "scan.png" gives "png", while "scan", "scan." or a
        // null name gives "jpg".
        body["DocumentFileExtension"] = fileName?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() } ?: "jpg"
        // x_data goes out as the x-data header; the response is only logged.
        val response = http.makeRawJsonRequest(JGOHttp.Method.POST, endpointUrl, body.toJsonObject(), mapOf("x-data" to xData))
        logger.info("JGOIGT", null) { "Uploaded $fileUri: $response" }
    }

    companion object {
        /**
         * A missing or negative argument falls back to slot 0, so -3 gives JGOIGTSlot(0u).
         */
        fun getSlotId(param: ActionParams.ValueProvider): JGOIGTSlot = toSlotKey(param) ?: JGOIGTSlot(0u)

        // Missing or negative values give no slot.
        fun toSlotKey(param: ActionParams.ValueProvider): JGOIGTSlot? =
            ValueCoercion.asInteger(param.getValue(JGONodeAttributeValueType.AnyType))?.takeIf { it >= 0 }?.toUInt()?.let { JGOIGTSlot(it) }
    }
}
