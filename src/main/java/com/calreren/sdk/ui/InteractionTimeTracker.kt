package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.infra.Clock
import com.calreren.sdk.monitor.JGOVariableValueType

/**
 * This class is responsible for creating an instance variable
 * with the time of the user's last interaction
 * */
class InteractionTimeTracker(variableRepository: JGOVariableRepository, timeSource: Clock) {
    companion object { }

    init {
        // Runs at construction, so the variable exists from the start and first holds the time
        // this tracker was built.
        variableRepository.createInstanceVariable(
            name = "lastInteractionTime",
            valueType = JGOVariableValueType.DateType,
            value = timeSource.currentTimeMillis()
        )
    }
}
