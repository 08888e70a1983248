/*
 * Gathers the services, repositories and per-scene state used by scene and box code into one
 * object that is passed around as a unit. It does no work of its own. Every dependency arrives
 * through the constructor, and all except actionParser and expressionParser become read-only
 * constructor properties; expressionParser is exposed through a property declared in the body.
 */
package com.calreren.sdk.box

import com.calreren.sdk.property.AppConfig
import com.calreren.sdk.actiondata.ActionFactory
import com.calreren.sdk.android.ui.DialogRenderer
import com.calreren.sdk.assets.PathResolver
import com.calreren.sdk.infra.Clock
import com.calreren.sdk.infra.JGOActionQueue
import com.calreren.sdk.infra.JGOHomeSceneTimeout
import com.calreren.sdk.infra.JGOLaunchUriHandler
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JsDataBuilder
import com.calreren.sdk.infra.LifecycleState
import com.calreren.sdk.infra.SceneQueues
import com.calreren.sdk.infra.SceneStackActions
import com.calreren.sdk.network.JGOEagerFileCache
import com.calreren.sdk.parsers.ExpressionParser
import com.calreren.sdk.parsers.ExpressionService
import com.calreren.sdk.parsers.JGOJsonSerialization
import com.calreren.sdk.persistent.JGOSceneRepository
import com.calreren.sdk.persistent.LocationPermissionStore
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.monitor.ExpressionMonitor
import com.calreren.sdk.ui.BoxVisibilityTracker
import com.calreren.sdk.ui.OverlayManager
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.ThreadProvider
import com.calreren.sdk.util.JGOTypeConverter as TypeConverter

/**
 * Every property is a val, so the dependencies are fixed once the object is built.
 * launchUriHandler is the only nullable one, so code that uses it must handle its absence, while
 * all other dependencies must be supplied. Callers of the expressionParser property see only the
 * ExpressionParser type's members, even though the stored object is the ExpressionService passed
 * in.
 */
class SceneEnvironment(
    val app: AppConfig,
    val logger: JGOLogger,
    val timeSource: Clock,
    val report: JGOReports,
    val deviceSettings: LocationPermissionStore,
    val sceneRepository: JGOSceneRepository,
    val variableRepository: JGOVariableRepository,
    val imageSizeRepository: ImageSizes,
    val interactionState: LifecycleState,
    actionParser: ActionFactory,
    val actionQueue: JGOActionQueue,
    val sceneStack: SceneStackActions,
    val layoutMeasurement: DialogRenderer,
    val eagerFileCache: JGOEagerFileCache,
    val bundledMedia: PathResolver,
    val loading: OverlayManager,
    val dataRequests: JsDataBuilder,
    val homeSceneTimeout: JGOHomeSceneTimeout,
    val urlFactory: UrlResolver,
    expressionParser: ExpressionService,
    val animator: JGOAnimator,
    val json: JGOJsonSerialization,
    val typeConverter: TypeConverter,
    val threads: ThreadProvider,
    val executor: JGOExecutor,
    val rootLayoutSpec: RootLayoutSpec,
    val sceneGlobals: SceneGlobals,
    val launchUriHandler: JGOLaunchUriHandler?,
    val brightness: BoxVisibilityTracker,
    val nodeContext: BoxContext,
    val sceneLifecycleMonitor: SceneQueues,
    val timeProvider: ExpressionMonitor
) {
    /**
     * The constructor takes an ExpressionService, but this property exposes it typed as
     * ExpressionParser.
     */
    val expressionParser: ExpressionParser = expressionParser
}
