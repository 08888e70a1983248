/*
 * Starts the app. It builds the property from the build config and starts Bugsnag unless the
 * property code is "test". It then passes the resulting error and breadcrumb observers to the
 * SDK's init. If init throws, the error is reported as fatal and then rethrown.
 */
package com.calreren.app

import com.calreren.sdk.property.AppConfig
import com.bugsnag.android.Bugsnag
import com.bugsnag.android.Configuration
import com.calreren.BuildConfig
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.property.JGOProperty

class JGOApplication : com.calreren.sdk.android.JGOApplication() {
    override fun onCreate() {
        super.onCreate()
        val propertyId = JGOProperty("ctaw", BuildConfig.PROP_CONFIG)

        // With the "test" code both observers are null, so init gets no crash reporter or
        // breadcrumb handler.
        val (logger, breadcrumbObserver) = if (propertyId.propertyCode.code == "test") {
            null to null
        } else {
            val config = Configuration.load(this)
            // Bugsnag does not capture unhandled exceptions automatically. Errors reach it only
            // through ErrorObserver.
            config.enabledErrorTypes.unhandledExceptions = false
            config.projectPackages = setOf("com.calreren")
            val client = Bugsnag.start(this, config)
            ErrorObserver(client, propertyId, this) to BreadcrumbObserver(client)
        }

        try {
            val config = AppConfig(
                appProperty = propertyId,
                switchableProperties = emptyList(),
                shouldUseContextTabWidget = false,
            )
            init(
                app = config,
                crashReporter = logger,
                breadcrumbHandler = breadcrumbObserver,
                interceptorProvider = null,
                isDevMode = true,
            )
        } catch (t: Throwable) {
            logger?.observe(
                JGOLogger.ReportedError(
                    severity = JGOLogger.ReportedError.Severity.FATAL,
                    throwable = t,
                ),
            )
            // Rethrowing keeps the startup failure fatal after it has been reported.
            throw t
        }
    }
}
