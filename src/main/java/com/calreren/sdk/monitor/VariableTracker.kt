/*
 * Holds, in an atomic set, the boxes that monitor one variable, and owns a SupervisorJob.
 * longestRemoteProfilerTimeout converts each live box's sourceId to seconds and returns the
 * largest. It returns null for non-remote sources or when no box qualifies.
 */
package com.calreren.sdk.monitor

import com.calreren.sdk.box.MonitoredVariableBox
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.atomicfu.AtomicRef
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob

class VariableTracker(val variable: JGOVariable2<*>) {
    val traceFlow: AtomicRef<Set<MonitoredVariableBox<*>>> = atomic(emptySet())
    val scope: CompletableJob = SupervisorJob()

    val longestRemoteProfilerTimeout: Duration?
        get() {
            if (!variable.source.isRemote()) return null

            val sources = traceFlow.value
                .filterNot { it.isDestroyed }

            // For example, sourceIds 5 and -3 give 5s, while a lone -3 on a variable with
            // lastUpdatedTime > 0 that isn't flagged updated gives null.
            return sources.mapNotNull { source ->
                val sourceId = source.sourceId.seconds
                // Zero is skipped; non-positive values only count while the variable
                // is updated or has never been updated
                if (sourceId == Duration.ZERO ||
                    (sourceId <= Duration.ZERO && !variable.updated && variable.lastUpdatedTime > 0)
                ) {
                    null
                } else {
                    sourceId
                }
            }.maxOrNull()
        }
}
