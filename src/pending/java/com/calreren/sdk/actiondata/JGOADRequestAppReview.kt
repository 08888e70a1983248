package com.calreren.sdk.actiondata

import com.calreren.sdk.ExternalAction
import com.calreren.sdk.monitor.JGOVariableValueType

internal class JGOADRequestAppReview : ActionHandler {
    override suspend fun perform(m: ActionContext) {
        // Stores the current time in the "app_review_requested" date variable and propagates it,
        // then launches ExternalAction.Back.
        m.variableRepository.getOrCreate(
            identifier = "app_review_requested",
            type = JGOVariableValueType.DateType,
            baseValue = null,
            false,
        ).setValue(
            value = m.timeSource.getCurrentDateTime(),
            propagateChange = true,
        )
        m.intents.launch(ExternalAction.Back)
    }

    override fun toString(): String = "REQUEST_APP_REVIEW"
}
