/*
 * Serves as the process-wide uncaught-exception handler. On a crash it reports the throwable as
 * fatal, logs an app-stop event and a crash event, saves the active property's geofences,
 * monitored beacons and settings, and then passes the exception to the previously installed
 * handler when there is one.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.report.JGOReportEventType
import java.io.PrintWriter
import java.io.StringWriter

class CrashHandler(
    private val sdk: JGOSDKDelegate2,
    private val defaultHandler: Thread.UncaughtExceptionHandler?,
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(
        thread: Thread,
        exception: Throwable,
    ) {
        val deps = sdk.config

        deps.logger.report(JGOLogger.ReportedError.Severity.FATAL, exception)

        deps.reports.logError(
            JGOReportEventType.APP_STOP,
            "exit application (crash) > ${exception.message}",
        )
        // The stack trace is printed into a string and flattened: CRLF, LF, tabs and backslashes
        // each become a space, so "x\n\tat y" turns into "x  at y".
        val writer = StringWriter()
        exception.printStackTrace(PrintWriter(writer))
        deps.reports.logError(
            JGOReportEventType.APP_CRASH,
            writer.toString().replace("\r\n", " ").replace("\n", " ").replace("\t", " ").replace("\\", " "),
        )

        deps.persistentStoreLoader.let { storeLoader ->
            deps.geofences.let { geofences ->
                geofences.fenceDatabase.saveFences(
                    geofences.propertyManager.activePropertyCode,
                    geofences.fences,
                )
            }

            deps.beaconRepository.saveMonitoredBeacons()
        }

        deps.settings.flush()

        // The previous handler is chained when there is one; otherwise handling ends here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, exception)
        }
    }
}
