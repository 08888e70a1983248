/*
 * Base action host that maps the show-form action to a handler and leaves initialization, form
 * display, custom parameters, logging and the coroutine scope to subclasses. A shared mutex makes
 * the show-form handler and updateApiToken run one at a time, so a form display cannot overlap an
 * initialize run. apiToken is written by updateApiToken and read by ApiTokenProvider and
 * SceneGlobalsHandler.
 */
package com.calreren.sdk.integration.medallia

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOAction
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.infra.JGOLogger
import kotlinx.coroutines.CoroutineScope
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.ui.ShareData
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import com.calreren.sdk.box.params.JGONodeAttributeValueType

private const val TAG = "JGOMedalliaExtension"

public abstract class JGOMedalliaExtension : ActionHost {

    public companion object {
        public const val SCENE_GLOBAL_CUSTOM_PARAMS: String = "medallia_custom_params"
    }

    // Serializes SDK initialization and form display.
    internal val initializationMutex = Mutex()

    /**
     * Only MEDALLIA_SHOW_FORM gets a handler; every other action type returns null.
     */
    final override fun getAction(params: ActionParams): ActionHandler? = when (params.actionType) {
        JGOActionType.MEDALLIA_SHOW_FORM -> JGOAction {
            // The form ID is the first action argument, read as a string; when it is null the
            // action logs and stops.
            val formId = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)
            if (formId == null) {
                logger.verbose(TAG) { "Missing form ID" }
                return@JGOAction
            }

            logger.verbose(TAG) { "Showing form $formId..." }

            withContext(executor.foregroundDispatcher) {
                // Holding the mutex on the foreground dispatcher, it waits for initialization and
                // then shows the form; throwables are logged rather than rethrown, and they skip
                // the report entry.
                initializationMutex.withLock {
                    try {
                        awaitInitialization()
                        showForm(formId)
                        logger.verbose(TAG) { "Successfully showed form $formId" }
                        report.logInfo(JGOReportEventType.MEDALLIA_SHOW_FORM, "Form $formId displayed")
                    } catch (e: Throwable) {
                        logger.error(TAG, e) { "Error showing form $formId" }
                    }
                }
            }
        }
        else -> null
    }

    public abstract suspend fun initialize()
    public abstract suspend fun awaitInitialization()
    public abstract suspend fun showForm(formId: String)
    public abstract fun setCustomParameters(params: Map<String, Any>)

    public abstract val logger: JGOLogger
    public abstract val scope: CoroutineScope

    // The token the SDK asks for through ApiTokenProvider.
    public var apiToken: String? = null

    final override val shareAction: (suspend (ShareData) -> Unit)?
        get() = null
}
