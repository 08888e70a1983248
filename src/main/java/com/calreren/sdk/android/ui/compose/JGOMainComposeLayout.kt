/*
 * Builds the activity's Compose UI and connects it to the app view model through a ViewBinding
 * whose setters write Compose state. The view model is attached once for each instance and calls
 * those setters to change the root scene, tray scene, drawer position, loading overlay and window
 * settings. The composables read that state, so each change recomposes the root, drawer, overlay
 * and navigation-bar scrim. On every composition, rootLayoutSideEffects pushes the measured size,
 * insets and keyboard visibility back into the view model's rootLayoutSpec. When the composition
 * is disposed, the view model is told through onViewDisposed.
 */
package com.calreren.sdk.android.ui.compose

import android.content.pm.ActivityInfo
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.DrawerState
import androidx.compose.material.DrawerValue
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import coil.compose.LocalImageLoader
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.ProvideWindowInsets
import com.calreren.sdk.R
import com.calreren.sdk.android.AutofillCommitter
import com.calreren.sdk.android.JGOAndroidDisplay
import com.calreren.sdk.android.notifications.JGOFirebaseMessaging
import com.calreren.sdk.android.ui.JGODialogRenderer
import com.calreren.sdk.android.ui.JGOMainActivity
import com.calreren.sdk.box.params.JGOOrientationType
import com.calreren.sdk.infra.JGOAndroidActivityInteractor
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.ui.BaseSceneViewModel
import com.calreren.sdk.ui.DialogService
import com.calreren.sdk.ui.JGOAppViewModel
import com.calreren.sdk.ui.OverlayManager
import com.calreren.sdk.ui.RootSceneViewModel
import com.calreren.sdk.ui.JGOSplash
import com.calreren.sdk.ui.SystemBarTheme
import com.calreren.sdk.ui.JGOTraySceneViewModel
import com.calreren.sdk.ui.ViewBinding
import com.calreren.sdk.ui.compose.JGOLayer
import com.calreren.sdk.ui.compose.CalrerenLoadingOverlay
import com.calreren.sdk.ui.compose.CalrerenRoot
import com.calreren.sdk.util.ValueCoercion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 *  Abstraction for the main views of an app
 */
class JGOMainComposeLayout(
    private val activity: JGOMainActivity,
    private val appViewModel: JGOAppViewModel,
    private val autofill: AutofillCommitter,
    private val activityInteractor: JGOAndroidActivityInteractor,
    private val firebaseMessaging: JGOFirebaseMessaging,
    private val logger: JGOLogger,
    private val display: JGOAndroidDisplay,
    private val coilImageLoader: ImageLoader,
    private val isFullscreen: Boolean,
    private val dialogRenderer: JGODialogRenderer?,
) {
    /**
     * Holds the Compose state read by content. The scope comes from rememberCoroutineScope in
     * setActivityContent, because drawer open and close are suspend calls that must run in the
     * composition's scope.
     */
    private inner class AppViewState(val scope: CoroutineScope) : ViewBinding {
        val root: MutableState<BaseSceneViewModel?> = mutableStateOf(null)
        val trayScene: MutableState<JGOTraySceneViewModel?> = mutableStateOf(null)
        val trayOpen = mutableStateOf(false)
        val loadingIndicator: MutableState<OverlayManager.OverlayState> =
            mutableStateOf(OverlayManager.OverlayState.Hidden)
        /**
         * This same DrawerState instance is handed to the drawer and also keys the LaunchedEffect
         * in content that reports tray visibility.
         */
        var drawerState = DrawerState(DrawerValue.Closed)

        // to prevent multiple drawer state mutations from conflicting
        val mutex = Mutex()

        override fun getDialogRenderer(): DialogService? = this@JGOMainComposeLayout.dialogRenderer

        override fun setLoadingIndicator(indicator: OverlayManager.OverlayState) {
            logger.verbose(TAG) { "setLoadingIndicator($indicator)" }
            loadingIndicator.value = indicator
        }

        /**
         * Returns at once. open() and close() suspend until the animation ends, and the mutex
         * makes a close requested during an opening wait for it rather than fight it.
         */
        override fun setTrayState(open: Boolean) {
            logger.verbose(TAG) { "setTrayState($open)" }
            scope.launch {
                mutex.withLock {
                    if (open) {
                        drawerState.open()
                    } else {
                        drawerState.close()
                    }
                }
            }
        }

        /**
         * trayOpen is set synchronously, so drawer gestures are enabled or disabled before the
         * launched coroutine runs.
         */
        override fun setTrayScene(scene: JGOTraySceneViewModel?) {
            logger.verbose(TAG) { "setTrayScene($scene)" }

            trayOpen.value = scene != null
            scope.launch {
                mutex.withLock {
                    if (scene != null) {
                        trayScene.value = scene
                        scene.onLayoutCreated()
                    } else {
                        // close() suspends until the slide-out finishes, so the old scene stays as
                        // drawer content while it animates away.
                        drawerState.close()
                        // null it out once the animation is complete
                        trayScene.value = null
                    }
                }
            }
        }

        /**
         * Reassigning attributes goes through Window.setAttributes, which is what makes the window
         * apply the changed brightness. 1f forces full brightness while interactive.
         */
        override fun setInteractive(isInteractive: Boolean) {
            activity.window.apply {
                attributes = attributes.also { layoutParams ->
                    // -1 to defer to the default system's brightness
                    layoutParams.screenBrightness = if (isInteractive) 1f else -1f
                }
            }
        }

        /**
         * Window and orientation changes are made before the root state is published; the root
         * scene's lifecycle calls follow afterwards.
         */
        override fun setRoot(root: BaseSceneViewModel?) {
            logger.verbose(TAG) { "setRoot($root) started..." }

            if (root is RootSceneViewModel) {
                // Sensor variants let the device rotate within the locked axis. For example,
                // LANDSCAPE still allows both landscape directions.
                activity.requestedOrientation = when (root.orientationLock) {
                    JGOOrientationType.ANY -> {
                        ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                    }
                    JGOOrientationType.LANDSCAPE -> {
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    }
                    JGOOrientationType.PORTRAIT -> {
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    }
                }
                appViewModel.setOrientation(root.orientationLock)
                // A root scene replaces the splash composite background set for JGOSplash below.
                activity.window.setBackgroundDrawable(null)
            } else if (root is JGOSplash) {
                JGOAndroidDisplay.applySystemBarThemes(activity, root.statusBarTheme, root.navigationBarTheme)
                activity.window.setBackgroundDrawableResource(R.drawable.jgo_splash_composite)
            }

            // Writing this state recomposes CalrerenRoot and triggers the focus-clearing effect in
            // content.
            this.root.value = root
            if (root is RootSceneViewModel) {
                root.onLayoutCreated()
                autofill.commitAutofill()
                // Any pending result still held by the interactor is cancelled when a new root
                // scene arrives, so it cannot complete against the new scene.
                val interactor = activityInteractor
                // The interactor's interactionState guards pendingResult; unlocking in finally
                // keeps it from staying held if cancel throws.
                interactor.interactionState.lock()
                try {
                    interactor.pendingResult?.cancel(null)
                    interactor.pendingResult = null
                } finally {
                    interactor.interactionState.unlock()
                }
                // Uses the new scene's template and content ids to drop the active messaging topic
                // for it.
                firebaseMessaging.removeActiveTopicForCurrentScene(
                    sceneId = root.templateId,
                    contentId = root.contentId,
                )
                JGOAndroidDisplay.applySystemBarThemes(activity, root.statusBarTheme, root.navigationBarTheme)
            }
        }
    }

    /**
     * Sets the main content container for this composition. This replaces the layout in the
     * AppCompatActivity onCreate() [setContentView()]. It is responsible for setting up the
     * Compose environment and populating the content section.
     */
    fun setActivityContent() {
        logger.verbose(TAG) { "setActivityContent()" }
        // Bind to the provided view with the Compose lifecycle and saved state owners.
        activity.setContent {
            // Everything composed below, including content, can read the logger from
            // LocalJGOLogger.
            CompositionLocalProvider(LocalJGOLogger provides logger) {
                val scope = rememberCoroutineScope()
                // a new view state is created and bound whenever the view model changes
                val appViewState = remember(appViewModel) {
                    // Because of remember, attach runs once for each appViewModel instance and not
                    // on every recomposition.
                    AppViewState(scope).also { appViewModel.attach(it) }
                }
                MaterialTheme {
                    CompositionLocalProvider(LocalImageLoader provides coilImageLoader) {
                        content(appViewState)
                    }
                }
                // Keyed on appViewModel, so onViewDisposed runs when this composition leaves or
                // when the view model instance changes.
                DisposableEffect(appViewModel) {
                    onDispose {
                        appViewModel.onViewDisposed()
                    }
                }
            }
        }
    }

    @Composable
    private fun content(appViewState: AppViewState) {
        ProvideWindowInsets(windowInsetsAnimationsEnabled = false) {
            // BoxWithConstraints supplies the pixel constraints that rootLayoutSideEffects
            // converts to dp.
            BoxWithConstraints(Modifier.fillMaxSize().background(Color.Black)) {
                // side effects
                rootLayoutSideEffects(constraints)

                val drawerState = appViewState.drawerState
                // NaN is passed as the width whenever there is no tray scene.
                val drawerWidth = appViewState.trayScene.value?.width ?: Float.NaN
                ModalDrawerWrapContent(
                    drawerContent = { drawerContent(appViewState.trayScene.value) },
                    drawerState = drawerState,
                    gesturesEnabled = appViewState.trayOpen.value,
                    drawerWidth = drawerWidth,
                    content = { CalrerenRoot(appViewState.root.value) },
                )

                // loading
                CalrerenLoadingOverlay(appViewState.loadingIndicator.value)

                // nav bar
                val root = appViewState.root.value
                // In fullscreen mode no scrim is drawn behind the navigation bar.
                if (!isFullscreen && root != null) {
                    navBarScrim(root.navigationBarTheme)
                }

                val focusManager = LocalFocusManager.current
                // snapshotFlow only emits when the derived boolean changes. Focus is cleared on
                // open so the keyboard does not stay over the tray.
                LaunchedEffect(drawerState) {
                    snapshotFlow { drawerState.currentValue == DrawerValue.Open }
                        .collect { isOpen ->
                            if (isOpen) {
                                focusManager.clearFocus(false)
                                appViewModel.tray.setVisible(true)
                            } else {
                                appViewModel.tray.setVisible(false)
                            }
                        }
                }
                // Runs for the life of the composition. The first emission happens immediately,
                // and each later root change clears focus again.
                LaunchedEffect(Unit) {
                    snapshotFlow { appViewState.root.value }
                        .collect {
                            focusManager.clearFocus(false)
                        }
                }
            }
        }
    }

    @Composable
    private fun drawerContent(tray: JGOTraySceneViewModel?) {
        // An empty Box keeps the drawer slot valid while no tray scene is set.
        if (tray == null) {
            Box {}
        } else {
            JGOLayer(tray.rootBox)
        }
    }

    @Composable
    private fun BoxScope.navBarScrim(navigationBarTheme: SystemBarTheme) {
        // Like rootLayoutSideEffects, this publishes the current density to the display.
        val density = LocalDensity.current
        display.scenePixelDensity = density.density
        val localInsets = LocalWindowInsets.current
        val navigationBarHeight = if (localInsets.ime.isVisible) {
            // no scrim while the keyboard is shown
            0.0f
        } else {
            with(density) { localInsets.systemBars.bottom.toDp().value }
        }
        // The scrim colour is the reverse of the bar theme: LIGHT gives black and DARK gives
        // white.
        val color = when (navigationBarTheme) {
            SystemBarTheme.LIGHT -> Color.Black
            SystemBarTheme.DARK -> Color.White
        }
        Box(
            Modifier
                .fillMaxWidth()
                .height(navigationBarHeight.dp)
                .align(Alignment.BottomCenter)
                .background(color),
        )
    }

    /**
     *  Composable responsible for passing the measured layout and window insets back to the
     *  [JGOAppViewModel].
     */
    @Composable
    private fun rootLayoutSideEffects(constraints: Constraints) {
        val density = LocalDensity.current
        val localInsets = LocalWindowInsets.current

        // provide density for the display
        display.scenePixelDensity = density.density

        // Example: at density 2.75 with a 132 px bottom bar, this gives 48 dp. While the keyboard
        // is visible it is 0.
        val navigationBarHeight = if (localInsets.ime.isVisible) {
            0.0f
        } else {
            with(density) { localInsets.systemBars.bottom.toDp().value }
        }

        // Continuing the example, constraints of 1080×2340 px give a width of about 392.7 dp. The
        // height is about 850.9 minus 48, or 802.9 dp when not fullscreen with the keyboard
        // hidden. The keyboard's bottom inset is also subtracted while it shows.
        val scaledScreenWidth = with(density) { constraints.maxWidth.toDp().value }
        val scaledScreenHeight = with(density) { constraints.maxHeight.toDp().value } -
            with(density) { localInsets.ime.bottom.toDp().value } -
            // Note: we need to subtract this because the main view has its bottom
            // at navigationBarHeight, which would otherwise get double counted
            // however, we _dont_ subtract this when fullscreen because the view
            // has its bottom at 0 in that case
            (if (isFullscreen) 0.0f else navigationBarHeight)

        val displayInfo = appViewModel.rootLayoutSpec
        displayInfo.width.updateValue(scaledScreenWidth, true)
        displayInfo.height.updateValue(scaledScreenHeight, true)
        // Wide mode needs both landscape and a width of at least 1024 dp. A 1366 dp landscape
        // width qualifies, but a 960 dp one does not.
        displayInfo.isWideMode.updateValue(
            ValueCoercion.toBoolean(displayInfo.isLandscape.value) && scaledScreenWidth >= 1024.0f,
            true,
        )

        val insetLeft = with(density) { localInsets.systemBars.left.toDp().value }
        val insetTop = with(density) { localInsets.systemBars.top.toDp().value }
        val insetRight = with(density) { localInsets.systemBars.right.toDp().value }
        // Only in fullscreen does content extend under the navigation bar, so only then is its
        // height reported as a bottom inset. Otherwise the view already ends above the bar.
        val insetBottom = if (isFullscreen) navigationBarHeight else 0.0f
        displayInfo.insetTop.updateValue(insetTop, true)
        displayInfo.statusBarHeight.updateValue(insetTop, true)
        displayInfo.insetLeft.updateValue(insetLeft, true)
        displayInfo.insetRight.updateValue(insetRight, true)
        displayInfo.insetBottom.updateValue(insetBottom, true)
        // True only in fullscreen while the keyboard is hidden and the system bars have a nonzero
        // bottom inset.
        displayInfo.isIphoneX.updateValue(insetBottom > 0.0f, true)

        // The keyboard flag is taken from the same ime insets that zeroed the navigation bar
        // height and shortened the height above.
        appViewModel.rootLayoutSpec.softKeyboardVisible.updateValue(localInsets.ime.isVisible, true)
    }

    companion object {
        /**
         * Log tag used for every verbose message in this class.
         */
        private const val TAG = "JGOMainComposeLayout"
    }
}
