/*
 * After a scan, builds and queues a follow-up action from the scan's own model arguments.
 * Subclasses supply the start index and the placeholder token that the scan result replaces.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.network.models.JGOActionModel
import com.calreren.sdk.report.JGOReportEventType

abstract class JGOAbstractScanAction(
    val params: ActionParams,
) : ActionHandler {
    abstract val insertIndex: Int
    abstract val placeholder: String

    suspend fun doSubsequentActionIfAny(
        context: ActionContext,
        scanResult: String?,
    ) {
        if (scanResult == null) {
            context.logger.debug("JGOAbstractScanAction", null) { "Scan returned null, skipping action" }
            return
        }
        context.report.logInfo(JGOReportEventType.SCAN, "scanResult= $scanResult")

        // The subsequent action starts at insertIndex; placeholder entries are replaced by the scan result
        val newModel = JGOActionModel(params.model.args.drop(insertIndex).mapNotNull {
            when (it) {
                is String -> if (it.equals(placeholder, ignoreCase = true)) scanResult else it
                else -> it
            }
        })
        val nextAction = ActionParams.createParams(
            sourceBox = params.box,
            model = newModel,
            causeType = params.causeType,
        )
        // createParams can return null, and then no follow-up action runs.
        if (nextAction != null) {
            context.logger.debug("JGOAbstractScanAction", null) { "Executing subsequent action $nextAction..." }
            context.actionQueue.executeAction(nextAction)
        }
    }
}
