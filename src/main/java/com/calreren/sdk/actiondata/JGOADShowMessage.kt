/*
 * Shows the action's text either as a timed toast or as a modal message dialog. Slot 0 is the
 * text, slot 1 is the duration in seconds and slot 2 is the button label. A positive duration
 * launches the toast on the foreground executor, so perform returns without waiting for it.
 * Otherwise perform waits for the message dialog, which uses extra as its title.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.ui.JGODialog
import com.calreren.sdk.ui.tasks.JGOExecutor
import kotlin.coroutines.EmptyCoroutineContext
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.util.ValueCoercion

class JGOADShowMessage(
    private val params: ActionParams
) : ActionHandler {
    /**
     * Message shown when the action's own message is missing or blank
     */
    var fallbackMessage: String? = null

    /**
     * Extra data passed along with the message dialog
     */
    var extra: String? = null

    override suspend fun perform(context: ActionContext) {
        val message = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)?.takeIf { it.isNotBlank() }
            ?: fallbackMessage

        if (message.isNullOrBlank()) return

        val okButton = params.createValueProvider(2).getValue(JGONodeAttributeValueType.StringType)?.takeIf { it.isNotBlank() }
            ?: "OK"

        val duration = getDurationMillis()
        // For example, 2.5 seconds gives 2500 ms and a toast. Zero or negative durations, and very
        // small values such as 0.0004 s that truncate to 0 ms, use the modal dialog instead.
        if (duration > 0) {
            context.executor.launch(JGOExecutor.Scope.FOREGROUND, EmptyCoroutineContext) {
                context.dialogs.await(
                    JGODialog.Toast(
                        msg = message,
                        duration = JGODialog.Toast.ToastDuration.UpTo(duration)
                    )
                )
            }
        } else {
            context.dialogs.await(
                JGODialog.Message(
                    msg = message,
                    btnText = okButton,
                    title = extra,
                )
            )
        }
    }

    private fun getDurationMillis(): Int {
        // A missing or non-numeric value becomes NaN, and NaN or infinity give -1, which selects
        // the modal dialog.
        val seconds = ValueCoercion.asDouble(params.createValueProvider(1).getValue(JGONodeAttributeValueType.AnyType)) ?: Double.NaN
        return if (seconds.isFinite()) {
            (seconds * 1000).toInt()
        } else -1
    }

    /**
     * Prints the raw slot 0 value, not the fallback message.
     */
    override fun toString(): String =
        "SHOW_MESSAGE>${params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)}>${getDurationMillis()}>${params.createValueProvider(2).getValue(JGONodeAttributeValueType.StringType)}"
}
