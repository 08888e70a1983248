/*
 * Tracks the upload status and error of each file uri and publishes the full set as the object
 * variable "span_document_uploads" on every change.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.monitor.JGOVariable2 as JGOVariable
import com.calreren.sdk.monitor.JGOVariableValueType

class JGOUploadStatusInteractor(
    variableRepository: JGOVariableRepository,
    private val logger: JGOLogger,
) {
    private val logTag = "JGOSpan"
    private val statusByUri = mutableMapOf<String, JGOUploadStatus>()
    private val errorByUri = mutableMapOf<String, String?>()
    val uploadStatusVariable: JGOVariable<*> = variableRepository.createInstanceVariable(
        "span_document_uploads",
        JGOVariableValueType.ObjectType,
        emptyMap<String, Any?>(),
    )

    fun setUploadStatus(fileUri: String, status: JGOUploadStatus, error: String?) {
        logger.debug(logTag) { "Setting status ${status.jsonValue} for uri $fileUri" }
        if (error != null && error.isNotBlank()) {
            logger.warn(logTag) { "Error: $error" }
        }
        statusByUri[fileUri] = status
        errorByUri[fileUri] = error
        // The whole map is rebuilt from every uri seen so far, for example {"a": {"status": s},
        // "b": {"status": s, "error": "x"}}. A null error drops the "error" field, while a blank
        // one is kept but not logged.
        val output = statusByUri.mapValues {
            buildMap {
                put("status", it.value.jsonValue)
                val error = errorByUri[it.key]
                if (error != null) {
                    put("error", error)
                }
            }
        }
        uploadStatusVariable.updateValue(output, notifyOnChange = true)
    }
}
