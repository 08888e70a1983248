package com.calreren.sdk.monitor

import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.infra.Clock
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.Timestamp

class CurrentTimeProvider(
    private val repository: JGOVariableRepository,
    private val timeSource: Clock,
) : ExpressionMonitor {
    override fun evaluate(context: JGOExpressionContext): Timestamp {
        // Evaluate the currentTime variable if it exists, but always return the actual current time
        val currentTimeVariable = repository.getVariable("currentTime")
        // The returned value is ignored. Removing this call would skip evaluating the variable in
        // this context, while the returned time would stay the same.
        currentTimeVariable?.evaluateValue(context)

        return Timestamp(timeSource.currentTimeMillis())
    }
}
