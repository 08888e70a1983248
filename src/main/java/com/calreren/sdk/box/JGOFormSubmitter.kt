/*
 * Submits a form. It first checks every field in the scene that shares the submit box's form id,
 * and if any field is invalid it runs the failure action and stops. Otherwise it may wait for a
 * PIN, runs the cancel action, and builds the values to send. It posts them in the background
 * inside the scene's coroutine scope. The response then goes to onSubmitResponse, which hands a
 * server success to onSubmitResponseSuccess. Values are merged in a fixed order, so each later
 * source overwrites names set by an earlier one.
 */
package com.calreren.sdk.box

import com.calreren.sdk.actiondata.JGOADShowMessage
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.SdkServices
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.network.JGONetworkError
import com.calreren.sdk.network.models.JGOSubmitModel
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.parsers.JGOJsonSerialization
import com.calreren.sdk.parsers.ReservedKeywords
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.ui.JGODialog
import com.calreren.sdk.ui.tasks.JGOExecutor
import java.util.concurrent.CancellationException
import kotlinx.serialization.json.JsonPrimitive
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Holds only the logger, so nothing is carried over from one submit to the next.
 */
class JGOFormSubmitter(private val logger: JGOLogger) {
    suspend fun startSubmit(
        sbBox: SubmitBox,
        context: SdkServices,
        extraFields: Map<String, String>?,
        overrideTimeout: Duration?
    ) {
        logger.debug("JGOFormSubmitter", null) { "startSubmit($sbBox)" }
        val submitActionData = SubmitActionData(sbBox)

        // validate all fields whose form ID equals the submit box's form ID
        val fields = findAllFields(sbBox.params.scene, sbBox.formId.value, JGOExpressionContext.EMPTY).toList()
        // Mapping before all() calls markEdited on every field, so each field is marked even after
        // one fails. A null or blank form id yields no fields, and all() on an empty list is true,
        // so such a form passes.
        val isFormValid = fields.map { (name, field) -> field.markEdited(extraFields?.get(name)) }.all { it }
        if (!isFormValid) {
            logger.debug("JGOFormSubmitter", null) { "Submit failed, form is not valid. onFailure=${submitActionData.onFailure}" }
            context.report.logError(
                event = JGOReportEventType.DEBUG_FORM,
                description = "${sbBox.formId.value} is not valid",
            )
            submitActionData.onFailure?.let { actionString ->
                context.actionParser.create(actionString)?.let {
                    if (it is JGOADShowMessage) {
                        // Builds label-to-errors pairs from text boxes whose validation entries
                        // have valid == false. Boxes with no errors or a blank label are dropped.
                        // For example, "Email" with "Required" and "Too short" becomes "Email:
                        // Required Too short", and several pairs are separated by a blank line.
                        val fields = fields.map { it.second }
                            .filterIsInstance<JGOAbstractFormTextBox>()
                            .mapNotNull { field ->
                                val validationErrors = (field.validationAttributes.validation.value as? List<Map<String, Any>>)
                                    ?.filter { it["valid"] == false }
                                    ?.map { it["description"].toString() }
                                    .orEmpty()

                                val label = field.accessibilityLabel.value
                                if (validationErrors.isNotEmpty() && !label.isNullOrBlank()) {
                                    label to validationErrors
                                } else {
                                    null
                                }
                            }

                        it.extra = "Error"
                        // The generic text is used when no labelled errors were found.
                        it.fallbackMessage = if (fields.isEmpty()) {
                            "Please fix your entries in the form and try again."
                        } else {
                            fields.joinToString(
                                separator = "\n\n"
                            ) { (label, failures) ->
                                "$label: ${failures.joinToString(" ")}"
                            }
                        }
                    }
                    // The parsed action runs whether or not it is a show-message action. Only
                    // show-message actions get the error text.
                    context.actionQueue.executeTypedAction(actionString.actionType, it)
                }
            }
            // An invalid form sends nothing, skips the PIN step and runs no cancel action.
            return
        }

        // collect required pin
        var isLoginAction: Boolean = false
        // This waits for the PIN dialog before anything else runs. A dismissed dialog gives null
        // or empty, and then no PIN is sent.
        val pin: String? = if (sbBox.requirePinAttribute.value) {
            context.dialogs.await(JGODialog.EnterPin) as String?
        } else {
            null
        }

        // execute on cancel action
        submitActionData.onCancel?.let {
            // This runs on every valid submit after the PIN step, whatever the PIN result was.
            context.actionQueue.executeAction(it)
        }

        // collect the values
        val values: MutableMap<String, String> = HashMap()
        val uriParams = context.launchUriHandler.uriSchemeParams.toMutableMap()
        // Reserved keywords are removed so they are never sent as field values.
        uriParams.keys.removeAll(ReservedKeywords.reservedKeywords)

        val uriSchemeData = uriParams.toMap()
        if (uriSchemeData.isNotEmpty()) {
            logger.debug("JGOFormSubmitter", null) { "Including URI params in submit: ${uriSchemeData.keys.joinToString()}" }
            // URI params are added first, so any field with the same name overwrites them.
            values.putAll(uriSchemeData)
        }

        fields.forEach { (name, field) ->
            if (field.isEnabled) {
                // Disabled fields are left out completely, and their names are not sent.
                val tmp: String = field.resolveValue(JGOExpressionContext.EMPTY)
                values[name] = tmp
                // A field named "action" with the value "login" marks a login.
                if ("action".equals(name, ignoreCase = true) && "login".equals(tmp, ignoreCase = true)) {
                    isLoginAction = true
                }
            }
        }
        val sName: String? = sbBox.formFieldId.value
        val sValue: String? = sbBox.defaultValue.value
        if (sName != null && sValue != null) {
            // The box's own name/value pair is added after the fields, so it overwrites a field
            // with the same name.
            values[sName] = sValue
        }
        extraFields?.let {
            // Extra fields are added last and win over every other source.
            values.putAll(it)
        }

        // generate our post data
        val postData: MutableMap<String, String> = HashMap()
        val formId: String? = sbBox.formId.value
        // A null form id is sent as an empty string.
        postData["id"] = formId ?: ""
        postData["fields"] = JGOJsonSerialization.toJsonString(values.mapValues { JsonPrimitive(it.value) })
        if (!pin.isNullOrEmpty()) {
            postData["PIN"] = pin
        }

        // The PIN is never logged, only a mask when one is present.
        logger.debug("JGOFormSubmitter", null) { "startSubmit($sbBox, pin=${pin?.let { "****" }})" }
        if (isLoginAction) {
            context.report.logInfo(JGOReportEventType.LOGIN, "logging in")
        }

        // give to our network queue
        context.executor.launchInBackground(sbBox.params.scene.coroutineScope) {
            try {
                // The attribute is in seconds, so 30 gives a 30-second timeout, unless
                // overrideTimeout is given.
                val timeout = overrideTimeout ?: sbBox.submitTimeoutAttribute.value.toDuration(DurationUnit.SECONDS)
                val result = context.networkQueue.makeSubmitRequest(postData, timeout, sbBox.submitUrlAttribute.value)
                onSubmitResponse(result, isLoginAction, submitActionData, context)
            } catch (e: JGONetworkError) {
                context.loading.hide()
                logger.debug("JGOFormSubmitter", null) { "Submit failed, status=${e.statusCode}, message=${e.message}, onError=${submitActionData.onError}" }
                context.report.logError(
                    event = JGOReportEventType.DEBUG_FORM,
                    description = "form submit failed > ${e.statusCode ?: "no_error_reported"}"
                )
                submitActionData.onError?.let {
                    context.actionQueue.enqueue(it)
                }
            } catch (e: CancellationException) {
                context.loading.hide()
                logger.debug("JGOFormSubmitter", null) { "Submit cancelled, probably because scene was probably destroyed" }
                // The exception is rethrown so that coroutine cancellation still goes ahead after
                // the loading indicator is hidden.
                throw e
            }
        }
    }

    private suspend fun onSubmitResponse(
        model: JGOSubmitModel,
        isLoginAction: Boolean,
        submitActionData: SubmitActionData,
        context: SdkServices
    ) {
        // The loading indicator is hidden on every response, whether it succeeded or failed.
        context.loading.hide()
        val success = model.success
        context.report.logInfo(JGOReportEventType.DEBUG_FORM, "form submit success: $success")
        if (success) {
            onSubmitResponseSuccess(model, isLoginAction, submitActionData, context)
        } else { // error
            // Only the first error is looked at. If that one is blank, the fallback text is used
            // even when later errors have text.
            val errorMsg: String = model.data
                ?.errors
                ?.firstOrNull()
                ?.takeIf { it.isNotBlank() }
                ?: "Sorry, an unexpected error occurred. Please try again later."

            logger.debug("JGOFormSubmitter", null) { "Submit failed, message=$errorMsg, onError=${submitActionData.onError}" }

            // If onError is missing or does not parse, the message is shown in a plain dialog
            // instead.
            val action = submitActionData.onError?.let(context.actionParser::create)
            if (submitActionData.onError != null && action != null) {
                // An onError action was provided for this form, so use it
                // (with the error message as its message).
                if (action is JGOADShowMessage) {
                    action.extra = "Error"
                    action.fallbackMessage = errorMsg
                }
                context.actionQueue.dispatchTyped(submitActionData.onError?.actionType, action)
            } else {
                // No usable onError action, so show the error message in a dialog.
                context.executor.launch(JGOExecutor.Scope.FOREGROUND, EmptyCoroutineContext) {
                    context.dialogs.await(JGODialog.Message(errorMsg))
                }
            }
        }
    }

    private suspend fun onSubmitResponseSuccess(
        result: JGOSubmitModel,
        isLoginAction: Boolean,
        submitActionData: SubmitActionData,
        context: SdkServices
    ) {
        logger.debug("JGOFormSubmitter", null) { "Submit success, onSuccess=${submitActionData.onSuccess}" }

        // dispose the listed variables, then update and touch the returned values
        result.data?.let { fields ->
            fields.variableNames?.forEach { name ->
                if (name.isNotEmpty()) {
                    // Listed variables are disposed before the returned values are applied, and
                    // empty names are skipped.
                    context.variableMonitor.getVariable(name)?.dispose()
                }
            }
            fields.values?.let {
                context.variableMonitor.updateVariablesValueOrSaveAsUnused(it)
                // Only the variables whose values were returned are touched.
                context.variableMonitor.touchVariables(it.keys)
            }
        }

        if (isLoginAction) {
            // The session key is stored only when the response includes one. The session event is
            // emitted on every successful login either way.
            result.sessionKey?.let { context.serverSettings.userSessionKey = it }
            context.session.sessionEvents.emit(Unit)
        }
        submitActionData.onSuccess?.let {
            // onSuccess is queued last, after the variable and session updates.
            context.actionQueue.enqueue(it)
        }
    }

    /**
     * Reads the box's four actions once, when the submit starts, and gives them the roles used
     * above.
     */
    private class SubmitActionData(sbBox: SubmitBox) {
        val onError: ActionParams? = sbBox.onErrorAction
        val onCancel: ActionParams? = sbBox.submitAction
        val onFailure: ActionParams? = sbBox.onCompleteAction
        val onSuccess: ActionParams? = sbBox.onSuccessAction
    }

    companion object {
        /**
         * Finds all form fields, as pairs of their form field id and the [FormFieldBox2]
         */
        fun findAllFields(
            scene: JGOScene,
            formId: String?,
            context: JGOExpressionContext,
        ): Sequence<Pair<String, FormFieldBox2>> {
            // With no form id there are no fields, which is why such a form passes validation.
            if (formId.isNullOrBlank()) return emptySequence()
            return scene.rootScene.tree
                .flatMap { it.rootBox.tree }
                .mapNotNull { it as? FormFieldBox2 }
                .filter { it.formId.evaluate(context) == formId }
                .distinct()
                .mapNotNull { field ->
                    val name = field.formFieldId.evaluate(context)
                        ?.takeIf { it.isNotBlank() }
                        ?: return@mapNotNull null

                    // Fields with a null or blank field id have already been skipped, so they are
                    // neither validated nor submitted.
                    name to field
                }
        }
    }
}
