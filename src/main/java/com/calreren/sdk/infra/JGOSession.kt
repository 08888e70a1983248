/*
 * Ends the user session. logout wipes the stored session key and player id, resets server
 * variables, and clears a fixed set of identity and location variables. It then zeroes every
 * persistent variable whose name ends in "_unread_count", and only after that emits the restart
 * flag on loggedOut, so observers see the cleared state. loggedOutView and sessionEventsView
 * expose the subjects as Observables.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.monitor.JGOVariableMonitor
import com.calreren.sdk.persistent.JGOSettingsRepository
import com.calreren.sdk.util.Observable
import com.calreren.sdk.util.Subject
import com.calreren.sdk.util.withLock

class JGOSession(
    private val persistentStore: JGOSettingsRepository,
    private val monitor: JGOVariableMonitor,
    private val variableRepository: JGOVariableRepository,
) {
    private val loggedOut = Subject<Boolean>()
    val loggedOutView: Observable<Boolean> get() = loggedOut

    val sessionEvents = Subject<Unit>()
    val sessionEventsView: Observable<Unit> get() = sessionEvents

    fun logout(shouldRestartVars: Boolean) {
        persistentStore.userSessionKey = null
        persistentStore.clearPlayerId()
        monitor.resetAllServerVariables(shouldRestartVars)
        // Safe calls skip any of these names the repository does not hold; each one found is set
        // to null with the caller's restart flag.
        variableRepository.getVariable("accountnumber")
            ?.updateValue(null, shouldRestartVars)
        variableRepository.getVariable("patronId")
            ?.updateValue(null, shouldRestartVars)
        variableRepository.getVariable("property")
            ?.updateValue(null, shouldRestartVars)
        variableRepository.getVariable("in_fences")
            ?.updateValue(null, shouldRestartVars)
        variableRepository.getVariable("beacon_regions")
            ?.updateValue(null, shouldRestartVars)
        variableRepository.getVariable("in_beacon")
            ?.updateValue(null, shouldRestartVars)
        // The scan over persistentVariables runs while the repository's lock is held.
        variableRepository.lock.withLock {
            variableRepository.persistentVariables.forEach { (_, variable) ->
                if (variable.name.endsWith("_unread_count")) {
                    variable.updateValue(0, shouldRestartVars)
                }
            }
        }
        loggedOut.emit(shouldRestartVars)
    }
}
