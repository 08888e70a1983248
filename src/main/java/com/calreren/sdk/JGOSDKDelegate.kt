/*
 * Connects an Android Application to the SDK runtime and offers a small facade over it. The public
 * constructors pack their arguments into an AppConfig and build a JGOSDKDelegate2 through
 * createComponent. The internal constructor then registers lifecycle and memory callbacks, makes
 * the component the shared JGOSDKDelegate2.instance and initializes the runtime lifecycle. Later
 * calls reach shared state through getSingletons, which returns the component's config, or through
 * the component's notification flows. A JGOMainActivity gets its delegate only when it is created
 * while this object's callbacks are registered.
 */
package com.calreren.sdk

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.calreren.sdk.android.ui.JGOMainActivity
import com.calreren.sdk.android.ui.JGOMainActivityComponent
import com.calreren.sdk.box.VariableKey
import com.calreren.sdk.infra.AppRuntime
import com.calreren.sdk.infra.JGOAppComponents
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOSDKDelegate2
import com.calreren.sdk.persistent.JGOSettingKey
import com.calreren.sdk.persistent.JGOSettingsRepository
import com.calreren.sdk.persistent.SettingValue
import com.calreren.sdk.property.JGOProperty
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.util.Observer
import com.calreren.sdk.property.AppConfig
import java.util.HashMap

class JGOSDKDelegate {

    /**
     * Holds the runtime (its config is what getSingletons returns), the notification flows and the
     * isDebug flag that the activity callback reads.
     */
    internal val androidComponent: JGOSDKDelegate2
    private val app: Application

    @JvmOverloads
    constructor(
        context: Application,
        property: JGOProperty,
        switchableProperties: List<JGOProperty> = emptyList(),
        shouldUseContextTabWidget: Boolean = false,
        errorLogger: Observer<JGOLogger.ReportedError>? = null,
        breadcrumbLogger: Observer<JGOLogger.Breadcrumb>? = null,
        interceptorProvider: ServiceInterceptorProvider? = null,
        isDebug: Boolean = true
    ) : this(
        context = context,
        app = AppConfig(
            appProperty = property,
            switchableProperties = switchableProperties,
            shouldUseContextTabWidget = shouldUseContextTabWidget
        ),
        errorLogger = errorLogger,
        breadcrumbLogger = breadcrumbLogger,
        interceptorProvider = interceptorProvider,
        isDebug = isDebug
    )

    /**
     * Builds the component from the config with createComponent first, because the internal
     * constructor needs a finished JGOSDKDelegate2 together with the Application.
     */
    constructor(
        context: Application,
        app: AppConfig,
        errorLogger: Observer<JGOLogger.ReportedError>? = null,
        breadcrumbLogger: Observer<JGOLogger.Breadcrumb>? = null,
        interceptorProvider: ServiceInterceptorProvider? = null,
        isDebug: Boolean = true
    ) : this(
        androidComponent = createComponent(
            context = context,
            config = app,
            errorLogger = errorLogger,
            breadcrumbLogger = breadcrumbLogger,
            interceptorProvider = interceptorProvider,
            isDebug = isDebug
        ),
        app = context
    )

    /**
     * The instance is published before lifecycle.initialize runs, so anything initialize reaches
     * already sees this component as JGOSDKDelegate2.instance.
     */
    internal constructor(
        androidComponent: JGOSDKDelegate2,
        app: Application
    ) {
        this.androidComponent = androidComponent
        this.app = app
        // Every callback only writes a debug log line, except onActivityCreated.
        this.app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
                androidComponent.config.logger.debug(APP_TAG, null) { "onActivityPaused($activity)" }
            }

            override fun onActivityStarted(activity: Activity) {
                androidComponent.config.logger.debug(APP_TAG, null) { "onActivityStarted($activity)" }
            }

            override fun onActivityDestroyed(activity: Activity) {
                androidComponent.config.logger.debug(APP_TAG, null) { "onActivityDestroyed($activity)" }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                androidComponent.config.logger.debug(APP_TAG, null) { "onActivitySaveInstanceState($activity)" }
            }

            override fun onActivityStopped(activity: Activity) {
                androidComponent.config.logger.debug(APP_TAG, null) { "onActivityStopped($activity)" }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                androidComponent.config.logger.debug(APP_TAG, null) { "onActivityCreated($activity)" }
                // The delegate is attached before the activity's own onCreate logic depends on it.
                // Fullscreen follows isDebug exactly as passed in, so the default of true gives
                // fullscreen.
                if (activity is JGOMainActivity) {
                    activity.delegate = JGOMainActivityComponent(
                        sdk = androidComponent,
                        root = androidComponent.config.viewModel,
                        activity = activity,
                        fullscreen = androidComponent.isDebug
                    ).delegate
                }
            }

            override fun onActivityResumed(activity: Activity) {
                androidComponent.config.logger.debug(APP_TAG, null) { "onActivityResumed($activity)" }
            }
        })

        // These memory and configuration callbacks only log. No cache is trimmed here at any
        // level.
        this.app.registerComponentCallbacks(object : ComponentCallbacks2 {
            override fun onLowMemory() {
                androidComponent.config.logger.debug(APP_TAG, null) { "onLowMemory()" }
            }

            override fun onConfigurationChanged(newConfig: Configuration) {
                androidComponent.config.logger.debug(APP_TAG, null) { "onConfigurationChanged()" }
            }

            override fun onTrimMemory(level: Int) {
                androidComponent.config.logger.debug(APP_TAG, null) { "onTrimMemory($level)" }
            }
        })

        // Make this component the globally shared instance.
        JGOSDKDelegate2.instance = androidComponent
        getSingletons().lifecycle.initialize()
    }

    fun addObserver(observer: Observer<JGOSDKEvent>) {
        getSingletons().eventBus.addObserver(observer)
    }

    /**
     * Reads the env variable "patronId". The method returns null when that variable is missing or
     * its value is not a String, so a numeric value also gives null.
     */
    fun getPlayerId(): String? {
        val vpv = getSingletons().variables
            .findVariable(VariableKey.ofEnv("patronId"))
        val value = vpv?.value
        return if (value is String) {
            value
        } else {
            null
        }
    }

    internal fun getSingletons(): AppRuntime = androidComponent.config

    fun getActiveProperty(): JGOProperty = getSingletons().propertyManager.activeProperty
    /**
     * Both counts are delegated to variableMonitor. No counting happens in this class.
     */
    fun getUnreadOffersCount() = getSingletons().variableMonitor.unreadOffersCount()
    fun getUnreadMessageCount() = getSingletons().variableMonitor.unreadMessageCount()
    /**
     * Returns the JSON text stored by setExtraData, or whatever getString yields for a key that
     * was never written.
     */
    fun getExtraData(): String? {
        return getSingletons().settings.settings.getString(JGOSettingKey.EXTRA_DATA)
    }


    /**
     * The intent is built from the Application. NEW_TASK allows it to start from a non-Activity
     * context, and CLEAR_TOP removes activities above an existing JGOMainActivity in its task.
     */
    fun getStartIntent(): Intent {
        return Intent(app, JGOMainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    /**
     * A null map leaves the stored value untouched. Otherwise the map is serialized with org.json
     * and overwrites the previous value, so mapOf("a" to 1) is stored as {"a":1}.
     */
    fun setExtraData(data: Map<String, Any>?) {
        data ?: return
        val settings = getSingletons().settings
        val json = org.json.JSONObject(data).toString()
        JGOSettingsRepository.write(
            settings.settings,
            JGOSettingKey.EXTRA_DATA,
            SettingValue.StringValue(json)
        )
    }

    /**
     * valueOf needs an exact, case-sensitive enum constant name. It throws
     * IllegalArgumentException for any other string, before anything is logged.
     */
    fun logReport(reportTypeName: String, description: String, optionalData: HashMap<String, String>) {
        getSingletons().reports.logEvent(
            event = JGOReportEventType.valueOf(reportTypeName),
            sceneData = null,
            reportString = description,
            opt_entries = optionalData
        )
    }

    /**
     * Returns nothing. The requested data is posted on the event bus, and observers registered
     * through addObserver receive it.
     */
    fun getCalrerenData(dataType: JGOSDKDataType) {
        getSingletons().eventBus.postDataEvent(dataType)
    }

    /**
     * The three Firebase entry points only emit into the component's notification flows, and any
     * handling happens in those flows' collectors.
     */
    fun onDeletedMessagesFirebase() {
        androidComponent.notifications.resetFlow.emit(Unit)
    }

    fun onMessageReceivedFirebase(remoteMessage: RemoteMessage) {
        val notifications = androidComponent.notifications
        notifications.messageFlow.emit(remoteMessage)
    }

    fun onNewTokenFirebase(token: String) {
        val notifications = androidComponent.notifications
        notifications.tokenFlow.emit(token)
    }

    /**
     * ctx is used only to start the activity. The intent itself always targets the Application
     * from the constructor.
     */
    fun startCalreren(ctx: Context) {
        ctx.startActivity(getStartIntent())
    }

    companion object {
        private const val APP_TAG = "JGOApplication"

        /**
         * A single JGOAppComponents instance goes both into the AppRuntime and into
         * JGOSDKDelegate2, so both share the same loggers and interceptor provider.
         */
        private fun createComponent(
            context: Application,
            config: AppConfig,
            errorLogger: Observer<JGOLogger.ReportedError>?,
            breadcrumbLogger: Observer<JGOLogger.Breadcrumb>?,
            interceptorProvider: ServiceInterceptorProvider?,
            isDebug: Boolean
        ): JGOSDKDelegate2 {
            val components = JGOAppComponents(
                context = context,
                interceptorProvider = interceptorProvider,
                errorCallback = errorLogger,
                breadcrumbCallback = breadcrumbLogger
            )
            return JGOSDKDelegate2(
                AppRuntime(
                    components = components,
                    app = config
                ),
                context,
                components,
                interceptorProvider,
                isDebug
            )
        }
    }
}
