/*
 * Sends log lines to a backend and errors and breadcrumbs to optional observers. All level methods
 * and the short aliases lead into the private log, which builds the message only when the backend
 * is enabled. report maps severity to a log level and logs the error. It then forwards the error
 * to the error observer, except for network socket and server errors. Breadcrumbs go straight to
 * their observer and are not logged.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.network.JGONetworkError
import com.calreren.sdk.util.JGOLogLevel
import com.calreren.sdk.util.Observer

/**
 * Internal logger
 */
class JGOLogger(
    private val errorObserver: Observer<ReportedError>?,
    private val breadcrumbObserver: Observer<Breadcrumb>?,
) {

    private val backend = JGOLogBackend()

    fun verbose(tag: String, msg: () -> String) {
        log(JGOLogLevel.VERBOSE, tag = tag, lazyMsg = msg)
    }

    fun debug(tag: String, throwable: Throwable? = null, msg: () -> String) {
        log(JGOLogLevel.DEBUG, tag = tag, throwable = throwable, lazyMsg = msg)
    }

    fun info(tag: String, throwable: Throwable? = null, msg: () -> String) {
        log(JGOLogLevel.INFO, tag = tag, throwable = throwable, lazyMsg = msg)
    }

    fun warn(tag: String, throwable: Throwable? = null, msg: () -> String) {
        log(JGOLogLevel.WARN, tag = tag, throwable = throwable, lazyMsg = msg)
    }

    fun error(tag: String, throwable: Throwable? = null, msg: () -> String) {
        log(JGOLogLevel.ERROR, tag = tag, throwable = throwable, lazyMsg = msg)
    }

    private fun log(level: JGOLogLevel, tag: String, throwable: Throwable? = null, lazyMsg: () -> String) {
        // Because the lambda is called only when enabled, a disabled backend costs no string
        // building.
        if (backend.isEnabled) backend.write(level, tag, lazyMsg(), throwable)
    }

    fun v(tag: String, throwable: Throwable? = null, msg: () -> String) =
        log(JGOLogLevel.VERBOSE, tag = tag, throwable = throwable, lazyMsg = msg)
    fun d(tag: String, throwable: Throwable? = null, msg: () -> String) = debug(tag, throwable, msg)
    fun d(tag: String, msg: () -> String) = debug(tag, null, msg)
    fun w(tag: String, throwable: Throwable? = null, msg: () -> String) = warn(tag, throwable, msg)
    fun e(tag: String, throwable: Throwable? = null, msg: () -> String) = error(tag, throwable, msg)
    /**
     * Despite its name, this logs at DEBUG; it is distinct from the private log, whose first
     * parameter is a level.
     */
    fun log(tag: String, throwable: Throwable?, msg: () -> String) = debug(tag, throwable, msg)

    fun breadcrumb(breadcrumb: Breadcrumb) {
        breadcrumbObserver?.observe(breadcrumb)
    }

    fun reportError(throwable: Throwable) = report(ReportedError.Severity.ERROR, throwable)
    fun reportError(severity: ReportedError.Severity, throwable: Throwable) = report(severity, throwable)

    fun report(severity: ReportedError.Severity, error: Throwable) {
        // FATAL and ERROR both map to ERROR.
        val logLevel = when (severity) {
            ReportedError.Severity.CONTENT -> JGOLogLevel.WARN
            ReportedError.Severity.DEBUG -> JGOLogLevel.DEBUG
            else -> JGOLogLevel.ERROR
        }
        // CONTENT errors are logged without the throwable, as the message text alone.
        log(logLevel, tag = "JGOErrors", throwable = if (severity == ReportedError.Severity.CONTENT) null else error) {
            "$severity exception: $error"
        }

        // Socket and server errors are not passed on to the error observer
        if (error is JGONetworkError && (error.isSocketError || error.isServerError)) {
            // These errors are still logged above; only the observer is skipped.
            return
        }

        errorObserver?.observe(ReportedError(severity = severity, throwable = error))
    }

    data class ReportedError(
        val throwable: Throwable,
        val severity: Severity,
    ) {
        enum class Severity {
            FATAL,
            ERROR,
            CONTENT,
            DEBUG
        }
    }

    data class Breadcrumb(
        val type: Type,
        val data: Map<String, String>
    ) {
        enum class Type {
            NAVIGATION
        }

        /**
         * Only non-null fields become entries; for example, stackSize 3 is stored as "3", and a
         * null stackSize adds no key.
         */
        internal constructor(topScene: JGOSceneStackItem, stackSize: Int?) : this(
            type = Type.NAVIGATION,
            data = mutableMapOf<String, String>().apply {
                topScene.contentId?.let { put("contentId", it.value) }
                topScene.sceneId?.let { put("templateId", it.value) }
                topScene.transition?.let { put("transition", it.name) }
                if (stackSize != null) put("stackSize", "$stackSize")
            }
        )
    }

    companion object {
        /** Verbose line through [logger]; nothing is written when it is null. */
        fun verbose(logger: JGOLogger?, tag: String?, msg: () -> String) {
            // A null tag falls back to "JGOLogger".
            logger?.verbose(tag ?: "JGOLogger", msg)
        }

        /**
         * Same as calling report with ERROR severity.
         */
        fun reportError(logger: JGOLogger, throwable: Throwable) {
            logger.report(
                severity = ReportedError.Severity.ERROR,
                error = throwable
            )
        }
    }
}
