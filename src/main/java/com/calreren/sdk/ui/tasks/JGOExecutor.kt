/*
 * Runs suspend blocks on one of three coroutine scopes, chosen by a Scope value, each bound to a
 * different dispatcher from the thread provider. All scopes share one SupervisorJob, so a failing
 * coroutine does not cancel its siblings. They also share one handler that reports uncaught
 * failures other than cancellations as fatal. Scopes are built lazily on first use.
 */
package com.calreren.sdk.ui.tasks

import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.util.ThreadProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler

class JGOExecutor(
    val threads: ThreadProvider,
    private val logger: JGOLogger
) {
    enum class Scope {
        BACKGROUND,
        FOREGROUND,
        IO
    }

    /**
     * This job is the parent of every coroutine launched here, unless a caller's context supplies
     * its own Job.
     */
    private val supervisorJob = SupervisorJob()

    /** Reports uncaught coroutine failures, other than cancellations, as fatal errors. */
    private inner class CoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Cancellation is the normal way a coroutine stops, so it is not reported.
            if (exception !is CancellationException) {
                logger.report(
                    severity = JGOLogger.ReportedError.Severity.FATAL,
                    error = exception
                )
            }
        }
    }
    private val exceptionHandler = CoroutineErrorHandler()
    private val executorScope by lazy {
        CoroutineScope(threads.defaultDispatcher + supervisorJob + exceptionHandler)
    }
    /**
     * This is the same lazily built scope on every read, bound to the default dispatcher.
     */
    val backgroundScope : CoroutineScope
        get() = executorScope
    val foregroundScope by lazy {
        CoroutineScope(threads.mainDispatcher + supervisorJob + exceptionHandler)
    }
    val ioScope by lazy {
        CoroutineScope(threads.ioDispatcher + supervisorJob + exceptionHandler)
    }

    val foregroundDispatcher: CoroutineDispatcher
        get() = threads.mainDispatcher

    val backgroundDispatcher: CoroutineDispatcher
        get() = threads.defaultDispatcher

    fun launch(scope: Scope, context: CoroutineContext, runnable: suspend CoroutineScope.() -> Unit): Job {
        val targetScope = when (scope) {
            Scope.BACKGROUND -> backgroundScope
            Scope.FOREGROUND -> foregroundScope
            Scope.IO -> ioScope
        }
        // Elements in context replace the scope's elements with the same key, so a dispatcher
        // passed here overrides the scope's dispatcher; adding exceptionHandler last keeps it in
        // place even if context carries another handler.
        return targetScope.launch(context + exceptionHandler ) {
            runnable.invoke(this)
        }
    }

    fun launchInBackground(
        context: CoroutineContext = EmptyCoroutineContext,
        runnable: suspend CoroutineScope.() -> Unit
    ) = launch(Scope.BACKGROUND, context, runnable)
}
