package com.calreren.sdk.actiondata

import com.calreren.sdk.ExternalAction
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.util.Timestamp

class JGOADRequestAppReview : ActionHandler {
    override suspend fun perform(m: ActionContext) {
        // Stores the current time in the "app_review_requested" date variable and propagates it,
        // then launches ExternalAction.RequestAppReview (the in-app review flow).
        m.variableRepository.getOrCreateVariable(
            "app_review_requested",
            JGOVariableValueType.DateType,
            null,
            false,
        ).updateValue(
            Timestamp(m.timeSource.currentTimeMillis()),
            true,
        )
        m.intents.launch(ExternalAction.RequestAppReview)
    }

    override fun toString(): String = "REQUEST_APP_REVIEW"
}
