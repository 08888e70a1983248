/*
 * Reports fence entry and exit events and forwards each one to the network queue as a fence
 * trigger request on a background task. Both entry points build a report map holding fence_id plus
 * the caller's extras. They parse the fence data string into key/value pairs and then launch the
 * request. A per-call ResponseListener reports the outcome, and it takes its enter/exit label from
 * the fence's status when the outcome is handled, not from which method started the request.
 */
package com.calreren.sdk.network

import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.location.fences.JGOFence
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.tasks.JGOExecutor

class JGOFencesTrigger(
    private val logger: JGOLogger,
    private val reports: JGOReports,
    private val networkQueue: JGONetworkQueue,
    private val executor: JGOExecutor
) {
    fun enterFence(fence: JGOFence, fenceData: String, reportExtras: HashMap<String, String>) {
        val extras = hashMapOf<String, String>()
        extras["fence_id"] = fence.fenceId.toString()
        // Caller extras are added after fence_id, so a caller key named fence_id overrides it.
        extras.putAll(reportExtras)
        reports.logInfoWithEntries(
            JGOReportEventType.FENCE_ENTER,
            "enter ${fence.label};${fence.fenceId}",
            extras
        )
        // Empty fence data parses to null, and that null is passed to the request unchanged.
        val parsedFenceData = parseFenceData(fenceData)
        logger.debug(tag = TAG) { "....enterFence()" }
        logger.verbose(tag = TAG) { "....fenceDataStr= $fenceData" }
        logger.verbose(tag = TAG) { "....fenceData= $parsedFenceData" }
        val listener = ResponseListener(fence)
        // Only JGONetworkError is caught inside the task; other exception types are not handled
        // here.
        executor.launchInBackground {
            try {
                // The request receives the caller's reportExtras, not the map that includes
                // fence_id.
                networkQueue.makeFenceTriggerRequest(parsedFenceData, reportExtras)
                listener.handleOnResponse()
            } catch (e: JGONetworkError) {
                listener.handleOnError(e)
            }
        }
    }

    /**
     * Follows the same steps as enterFence, differing only in the FENCE_EXIT event type and the
     * message prefix.
     */
    fun exitFence(fence: JGOFence, fenceData: String, reportExtras: HashMap<String, String>) {
        val extras = hashMapOf<String, String>()
        extras["fence_id"] = fence.fenceId.toString()
        extras.putAll(reportExtras)
        reports.logInfoWithEntries(
            JGOReportEventType.FENCE_EXIT,
            "exit ${fence.label};${fence.fenceId}",
            extras
        )
        val parsedFenceData = parseFenceData(fenceData)
        logger.debug(tag = TAG) { "....exitFence()" }
        logger.verbose(tag = TAG) { "....fenceDataStr= $fenceData" }
        logger.verbose(tag = TAG) { "....fenceData= $parsedFenceData" }
        val listener = ResponseListener(fence)
        executor.launchInBackground {
            try {
                networkQueue.makeFenceTriggerRequest(parsedFenceData, reportExtras)
                listener.handleOnResponse()
            } catch (e: JGONetworkError) {
                listener.handleOnError(e)
            }
        }
    }

    private inner class ResponseListener(private val fence: JGOFence) {
        fun handleOnResponse() {
            // Because the label reads the fence's status at handling time, a status that changes
            // before the response arrives changes the label.
            val action = if (fence.status == JGOFence.FENCE_STATUS_INSIDE) "enter" else "exit"
            val message = "fence trigger successful: ${fence.fenceId}($action)"
            logger.debug(tag = TAG) { "fenceTrigger SUCCESS > $message" }
            reports.logInfo(JGOReportEventType.FENCE_TRIGGER, message)
        }

        fun handleOnError(error: JGONetworkError) {
            val action = if (fence.status == JGOFence.FENCE_STATUS_INSIDE) "enter" else "exit"
            val message = "fence trigger failed (${error.statusCode}): ${fence.fenceId}($action)"
            // Failures are logged under DEBUG_FENCE_INFO, separate from the FENCE_TRIGGER event
            // used on success.
            reports.logInfo(JGOReportEventType.DEBUG_FENCE_INFO, message)
            logger.debug(tag = TAG) { "fenceTrigger FAILED > $message" }
        }
    }

    companion object {
        private const val TAG = "JGOFencesTrigger"

        /**
         * Splits on the exact separator space-semicolon-space, then splits each token at '='. For
         * example, "a=1 ; b= ; c" gives {a=1, b="", c=""}. A token like "k=x=y" keeps only x, and
         * a repeated key keeps its last value.
         */
        private fun parseFenceData(fenceDataStr: String): HashMap<String, String>? {
            if (fenceDataStr.isEmpty())
                return null

            val fenceData = hashMapOf<String, String>()
            // A trailing separator leaves empty tokens, which are dropped here; empty tokens
            // elsewhere are skipped by the check below.
            val tokens = fenceDataStr.split(" ; ").dropLastWhile { it.isEmpty() }
            for (fenceInfo in tokens) {
                if (fenceInfo.isNotEmpty()) {
                    val fenceInfoTokens = fenceInfo.split("=").dropLastWhile { it.isEmpty() }
                    fenceData[fenceInfoTokens[0]] = if (fenceInfoTokens.size > 1) fenceInfoTokens[1] else ""
                }
            }

            return fenceData
        }
    }
}
