/*
 * Validates an upload request built from three action arguments: a document type, a file URI and a
 * map of upload settings. It reports the outcome through the span's upload-status interactor,
 * keyed by the file URI. Each failed check before the background task sets an ERROR status right
 * away, except a blank URI, which can only be logged. For a valid request, a background task reads
 * the file and merges its base64 contents into the "payload" sub-map. It then POSTs the whole map
 * as JSON and maps the response's transactionStatus to SUCCESS or ERROR.
 */
package com.calreren.sdk.span

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.SdkServices
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.infra.JGOUploadStatus
import com.calreren.sdk.network.JGOHttp
import com.calreren.sdk.util.DataUtils
import com.calreren.sdk.util.ValueCoercion
import io.ktor.util.encodeBase64
import kotlinx.serialization.json.JsonObject
import com.calreren.sdk.util.toAny
import com.calreren.sdk.util.toJsonObject

class BeginUploadAction(private val params: ActionParams) : ActionHandler {
    /**
     * Returns as soon as STARTED is set and the task is launched; it does not wait for the upload
     * to finish.
     */
    override suspend fun perform(services: SdkServices) {
        val documentType = ValueCoercion.asInteger(params.createValueProvider(0).getValue(JGONodeAttributeValueType.AnyType))
        val fileUri = params.createValueProvider(1).getValue(JGONodeAttributeValueType.StringType)
        // The converter is applied only to a non-null argument, so a missing third argument leaves
        // uploadParams null and is reported as an ERROR below.
        val uploadParams: Map<*, *>? =
            params.createValueProvider(2).getValue(JGONodeAttributeValueType.AnyType)?.let(services.typeConverter::toMap)
        val span = services.span

        when {
            // No status can be set here because every status update takes the URI as its key.
            fileUri.isNullOrBlank() ->
                span.logger.warn(tag = "JGOSpan") { "File URI is required" }
            documentType == null ->
                span.uploadStatusInteractor.setUploadStatus(
                    fileUri,
                    JGOUploadStatus.ERROR,
                    "Document type is required",
                )
            uploadParams == null ->
                span.uploadStatusInteractor.setUploadStatus(
                    fileUri,
                    JGOUploadStatus.ERROR,
                    "Upload Params required",
                )
            else -> {
                // Any non-null value is turned into text with toString, so only a missing or null
                // "spanURL" fails this check.
                val spanEndpoint = uploadParams["spanURL"]?.toString()

                if (spanEndpoint == null)
                    span.uploadStatusInteractor.setUploadStatus(
                        fileUri,
                        JGOUploadStatus.ERROR,
                        "Missing endpoint UrL",
                    )
                else {
                    // A JsonObject is converted with toAny and any other map goes through the
                    // span's converter; the nullable cast lets a null conversion result reach the
                    // check below.
                    @Suppress("UNCHECKED_CAST")
                    val spanParams =
                        (if (uploadParams is JsonObject) uploadParams.toAny()
                        else span.typeConverter.toMap(uploadParams)) as Map<Any?, Any?>?

                    if (spanParams == null) {
                        span.uploadStatusInteractor.setUploadStatus(
                            fileUri,
                            JGOUploadStatus.ERROR,
                            "Upload Params missing/invalid"
                        )
                    } else {
                        // Create a mutable version of the upload params
                        val spanPayload = spanParams.toMutableMap()

                        span.logger.warn(tag = "JGOSpan") {
                            "Uploading $fileUri to $spanEndpoint"
                        }

                        // STARTED is set before the task is launched, so observers see it before
                        // any SUCCESS or ERROR the task produces.
                        span.uploadStatusInteractor.setUploadStatus(
                            fileUri,
                            JGOUploadStatus.STARTED,
                            null,
                        )

                        // Everything in this block runs after perform has returned, so failures
                        // here surface only as status updates and debug logs.
                        span.executor.launchInBackground {
                            val (fileName, fileData) =
                                try {
                                    // Yields the file name, which may be null, and the file's
                                    // bytes; any throwable while reading becomes an ERROR status
                                    // and ends the task.
                                    DataUtils.parseFileData(fileUri, span.fileSystem, span.base64)
                                } catch (e: Throwable) {
                                    span.logger.debug(tag = "JGOSpan") { "Error reading $fileUri" }
                                    span.uploadStatusInteractor.setUploadStatus(
                                        fileUri,
                                        JGOUploadStatus.ERROR,
                                        "Could not read file contents",
                                    )
                                    return@launchInBackground
                                }

                            // The "payload" entry must itself be a map; a missing or non-map value
                            // ends the task with ERROR, after the file has already been read.
                            @Suppress("UNCHECKED_CAST")
                            val payload = (spanPayload["payload"] as? Map<Any?, Any?>)?.toMutableMap()
                                ?: run {
                                    span.uploadStatusInteractor.setUploadStatus(
                                        fileUri,
                                        JGOUploadStatus.ERROR,
                                        "Upload Params missing/invalid",
                                    )
                                    return@launchInBackground
                                }

                            // Update the payload passed in with the file's values
                            payload.putAll(
                                mutableMapOf(
                                    "DocumentBinary" to fileData.encodeBase64(),
                                    "DocumentImageType" to documentType,
                                    "DocumentFileExtension" to (fileName?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() } ?: "jpg"),
                                )
                            )
                            // The merge above overwrites any caller keys of the same names. The
                            // extension is the text after the last dot, so "scan.PNG" gives "PNG",
                            // while "scan" or a null name falls back to "jpg". The merged copy
                            // then replaces the original payload entry.
                            spanPayload["payload"] = payload

                            // Serialization, the request and response parsing share one catch, so
                            // any exception among them becomes an ERROR whose message is the
                            // exception's text.
                            try {
                                val jsonPayload = spanPayload.toJsonObject()

                                val response =
                                    span.http.makeRawJsonRequest(
                                        method = JGOHttp.Method.POST,
                                        url = spanEndpoint,
                                        jsonRequest = jsonPayload,
                                        headers = emptyMap(),
                                    )

                                val parsedResponse = response.toAny()
                                val transactionStatus =
                                    ValueCoercion.integer(parsedResponse["transactionStatus"])

                                span.logger.debug(tag = "JGOSpan") {
                                    "Uploaded, transactionStatus: $transactionStatus"
                                }

                                // Only a transactionStatus of exactly 1 counts as success; a
                                // missing field or any other value gives ERROR.
                                if (transactionStatus == 1) {
                                    span.uploadStatusInteractor.setUploadStatus(
                                        fileUri,
                                        JGOUploadStatus.SUCCESS,
                                        null,
                                    )
                                } else {
                                    span.uploadStatusInteractor.setUploadStatus(
                                        fileUri,
                                        JGOUploadStatus.ERROR,
                                        "transactionStatus != 1",
                                    )
                                }
                            } catch (e: Throwable) {
                                span.uploadStatusInteractor.setUploadStatus(
                                    fileUri,
                                    JGOUploadStatus.ERROR,
                                    e.toString(),
                                )
                                span.logger.debug(
                                    tag = "JGOSpan",
                                    throwable = e,
                                ) { "Error uploading $fileUri: $e" }
                            }
                        }
                    }
                }
            }
        }
    }

    companion object
}
