/*
 * Exposes whether audio is enabled, backed by the "audioEnabled" variable. It re-emits that state
 * whenever an environment variable with that name is observed. On app start it asks the repository
 * to get or create the variable as a boolean, passing true for both remaining arguments.
 */
package com.calreren.sdk.box

import com.calreren.sdk.infra.AppCycleAdapter
import com.calreren.sdk.infra.AppCycleObservable
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.util.Subject
import com.calreren.sdk.util.ValueCoercion
import com.calreren.sdk.util.observeEach
import com.calreren.sdk.util.observeValue

/**
 * Tracks the "audioEnabled" variable and publishes changes to it.
 */
class JGOAudio(
    lifecycleEvents: AppCycleObservable,
    private val variables: JGOVariableRepository
) {
    val enabledState = Subject<Boolean>()

    init {
        // Reacts to every environment variable observed and filters by name, emitting the freshly
        // read flag rather than the variable's raw value.
        variables.envVariables.observeEach { variable ->
            if (variable.name == "audioEnabled") {
                enabledState.emit(isAudioEnabled)
            }
        }

        lifecycleEvents.observeValue(object: AppCycleAdapter() {
            override fun onAppStarted() {
                variables.getOrCreateVariable(
                    "audioEnabled",
                    JGOVariableValueType.BooleanType,
                    true,
                    true
                )
            }
        })
    }

    /**
     * A missing variable yields a null value, which is passed to the truthiness check.
     */
    val isAudioEnabled: Boolean get() = ValueCoercion.isTruthy(variables.getVariable("audioEnabled")?.value)
}
