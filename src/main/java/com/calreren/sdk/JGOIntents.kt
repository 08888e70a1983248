/*
 * Launches external actions such as dialing, email, maps or calendar, and handles a failed launch.
 * launch runs the launcher on the executor's foreground dispatcher. When the launcher reports
 * false, onFailureToLaunch logs the action, files an error report for kinds that have a report
 * type, and shows an apology dialog for kinds that have a message.
 */
package com.calreren.sdk

import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.JGODialog
import com.calreren.sdk.ui.JGODialogs
import com.calreren.sdk.ui.tasks.JGOExecutor
import kotlinx.coroutines.withContext

class JGOIntents internal constructor(
    val launcher: IntentLauncher,
    val logger: JGOLogger,
    val reports: JGOReports,
    val dialogs: JGODialogs,
    val executor: JGOExecutor
) {
    /**
     * Suspends until the launch attempt is done and, on failure, until any report and dialog are
     * done as well.
     */
    suspend fun launch(intent: ExternalAction) {
        if (!launchIfPossible(intent)) {
            onFailureToLaunch(intent)
        }
    }

    internal suspend fun onFailureToLaunch(intent: ExternalAction) {
        logger.debug("JGOIntents", null) { "Could not launch intent: $intent" }
        // A failed Dial, for instance, reports TEL and shows the phone-app message, while Download
        // shows a message but files no report. The when has no else branch, so each new
        // ExternalAction kind needs its own pair here or the code will not compile.
        val (messageText, destination) = when (intent) {
            is ExternalAction.AddToCalendar -> "Sorry, we're unable to open your calendar app." to null
            ExternalAction.OpenAppSettings -> "Sorry, we're unable to take you app settings." to null
            is ExternalAction.Dial -> "Sorry, we're unable to open your phone app." to JGOReportEventType.TEL
            is ExternalAction.Download -> "Sorry, there was an error trying to save this file." to null
            is ExternalAction.Email -> "Sorry, we're unable to open your email app." to JGOReportEventType.MAILTO
            is ExternalAction.Map -> "Sorry, we're unable to your maps app." to JGOReportEventType.MAP
            is ExternalAction.Sms -> "Sorry, we're unable to open your messaging app." to JGOReportEventType.SMS
            is ExternalAction.Uri -> "Sorry, we're unable to open this app." to JGOReportEventType.HTTP
            // RequestAppReview yields neither message nor report, so its failure stays silent.
            ExternalAction.RequestAppReview -> null to null
        }
        if (destination != null) {
            reports.logError(destination, "Could not launch intent: $intent")
        }
        // Blank text shows no dialog.
        if (messageText != null && messageText.isNotBlank()) {
            dialogs.await(JGODialog.Message(messageText))
        }
    }

    /**
     * The launcher runs on the foreground dispatcher, and its Boolean result is returned in the
     * caller's context.
     */
    internal suspend fun launchIfPossible(intent: ExternalAction): Boolean = withContext(executor.foregroundDispatcher) {
        launcher.launch(intent)
    }

    internal companion object;
}
