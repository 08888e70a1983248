/*
 * Runs nested actions. Each parameter value read as a list becomes a JGOActionModel, is wrapped
 * with this action's box and cause type, and is handed to the action queue in loop order.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.network.models.JGOActionModel

class JGOADInvokeActions(
    val params: ActionParams
) : ActionHandler {

    override suspend fun perform(
        services: SdkServices
    ) {
        // args[0] is the action type and index i reads args[i + 1], so every action item is read.
        for (index in 0 until params.model.args.size - 1) {
            val list = params.createValueProvider(index)
                .getValue(JGONodeAttributeValueType.ListType)
            val action = if(list != null) {
                ActionParams.createParams(
                    sourceBox = params.box,
                    model = JGOActionModel(list),
                    causeType = params.causeType
                )
            } else {
                null
            }
            if (action != null) {
                services.actionQueue.executeAction(action)
            } else {
                // A null list or null params only logs a warning, and the later items are still
                // processed.
                services.logger.warn("JGOADInvokeActions", null) {
                    "Invalid or unknown action at param index $index"
                }
            }
        }
    }
}
