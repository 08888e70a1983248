/*
 * Turns document and selfie capture into scene actions and hands the capture work to an adapter
 * that subclasses build in createAdapter. The adapter is created on first use, only after config
 * holds a value, and is then reused. Document capture checks each result against two thresholds
 * from the action parameters. It offers Retry or Cancel until a capture passes, is cancelled or
 * comes back null. Selfie capture runs once and returns its result, and captures that succeed are
 * written to the report.
 */
package com.calreren.sdk.integration.acuant

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.actiondata.LambdaAction
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.ui.CaptureOptions
import com.calreren.sdk.ui.JGODialog
import com.calreren.sdk.ui.ShareData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.util.ValueCoercion

abstract class JGOAcuantExtension : ActionHost {
    /**
     * Starts empty, and adapter creation waits until a non-null value is set here.
     */
    internal val config = MutableStateFlow<JGOAcuantConfig?>(null)
    /**
     * Guards adapter so that callers who pass the config wait at the same time still share one
     * adapter instance.
     */
    private val adapterMutex = Mutex()
    private var adapter: JGOAcuantAdapter? = null
    /**
     * Suspends for as long as config is null; after that the first caller creates the adapter and
     * later callers get the cached one.
     */
    private suspend fun getOrCreateAdapter(): JGOAcuantAdapter {
        // Waits until the credentials are available before the adapter is created
        config.filterNotNull().first()
        return adapterMutex.withLock {
            adapter ?: createAdapter().also { adapter = it }
        }
    }
    abstract suspend fun createAdapter(): JGOAcuantAdapter

    /**
     * Returns a handler only for the two capture action types; any other type yields null.
     */
    override fun getAction(params: ActionParams): ActionHandler? {
        return when(params.actionType) {
            JGOActionType.ACUANT_CAPTURE_DOCUMENT -> LambdaAction { services ->
                val sharpnessThreshold = ValueCoercion.asInteger(params.createValueProvider(0).getValue(JGONodeAttributeValueType.AnyType)) ?: 60
                val glareThreshold = ValueCoercion.asInteger(params.createValueProvider(1).getValue(JGONodeAttributeValueType.AnyType)) ?: 50
                // Capture options are read from parameter position 2, after the two thresholds.
                var capture = getOrCreateAdapter().captureDocument(
                    sharpnessThreshold = sharpnessThreshold,
                    glareThreshold = glareThreshold,
                    options = CaptureOptions.fromParams(
                        params,
                        position = 2,
                    ),
                )
                if (capture != null) {
                    services.logger.d("JGOAcuant", null) { "Captured document. Sharpness: ${capture!!.sharpness}, glare: ${capture!!.glare}" }
                }

                do {
                    // Sharpness is checked before glare. With the defaults 60 and 50, sharpness 55
                    // gives the blurry prompt, and sharpness 70 with glare 40 gives the glare
                    // prompt. Sharpness 70 with glare 80 passes, and a null capture also ends the
                    // loop without a prompt.
                    val confirmationMessage = when {
                        capture == null -> null
                        capture.sharpness < sharpnessThreshold -> "Sorry, the image is too blurry, please try again."
                        capture.glare < glareThreshold -> "Sorry, the image has too much glare, please try again."
                        else -> null
                    }

                    if (!confirmationMessage.isNullOrBlank()) {
                        val confirmed = services.dialogs.await(
                            JGODialog.Confirm(
                                message = confirmationMessage,
                                confirmBtn = "Retry",
                                denyBtn = "Cancel",
                                title = null,
                            )
                        )
                        // Cancel ends the action with null and skips the report entry.
                        if (!confirmed) {
                            return@LambdaAction null
                        }
                        // Takes the picture again with the same thresholds and options, and the
                        // loop then checks the new result.
                        capture = getOrCreateAdapter().captureDocument(
                            sharpnessThreshold = sharpnessThreshold,
                            glareThreshold = glareThreshold,
                            options = CaptureOptions.fromParams(
                                params,
                                position = 2,
                            ),
                        )
                        if (capture != null) {
                            services.logger.d("JGOAcuant", null) { "Captured document. Sharpness: ${capture!!.sharpness}, glare: ${capture!!.glare}" }
                        }
                    } else {
                        break
                    }
                } while (confirmationMessage != null)
                // A capture that is non-null here has met both thresholds, because the loop only
                // exits through break. The document action itself always returns null.
                capture?.run {
                    services.report.logInfo(JGOReportEventType.ACUANT_DOCUMENT_CAPTURED, "Captured document")
                }
                null
            }
            // Selfie options start at position 0 because this action takes no thresholds, and the
            // capture string is the action's result.
            JGOActionType.ACUANT_CAPTURE_SELFIE -> LambdaAction { services ->
                val capture = getOrCreateAdapter().captureSelfie(
                    CaptureOptions.fromParams(
                        params,
                        position = 0,
                    ),
                )
                // A null or blank result is still returned but is not reported.
                if (!capture.isNullOrBlank()) {
                    services.report.logInfo(JGOReportEventType.ACUANT_SELFIE_CAPTURED, "Captured selfie")
                }
                capture
            }
            else -> null
        }
    }

    override val shareAction: (suspend (ShareData) -> Unit)? = null

    companion object
}
