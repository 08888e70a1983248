package com.calreren.sdk.monitor

import com.calreren.sdk.box.FormTextBindScope
import kotlin.collections.h2
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob

class VariableTracker(val variable: JGOVariable2<*>) {
    val traceFlow: va.d_2<Set<FormTextBindScope<*>>> = va.d_2(emptySet(), va.e_2.a_2.a)
    val scope: CompletableJob = SupervisorJob()

    val longestRemoteProfilerTimeout: ua.a_2?
        get() {
            // Only remotely sourced variables have a profiler timeout; local ones always return
            // null.
            if (!variable.source.isRemote()) return null

            // Disposed bind scopes no longer count towards the timeout.
            val sources = traceFlow.a
                .filterNot { it.isDisposed }

            return sources.mapNotNull { source ->
                val sourceId = source.sourceId
                // Zero is skipped; non-positive values only count while the variable
                // is updated or has never been updated
                if (sourceId == 0L ||
                    (ua.a_2.c(sourceId, 0L) <= 0 && !variable.updated && variable.lastUpdatedTime > 0)
                ) {
                    null
                } else {
                    ua.a_2(sourceId)
                }
            }.h2()
        }
}
