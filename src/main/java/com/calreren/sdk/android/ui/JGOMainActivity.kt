/*
 * Forwards each Android callback of the main screen to a JGOMainActivityDelegate and the app view
 * model it holds. The lateinit delegate is read in onCreate, so it must be assigned before
 * onCreate runs. The delegate's initialized flag, saved under extras_cleared_out, makes the launch
 * intent get handled once per fresh start, while onNewIntent reruns that handling for every new
 * intent. A back press goes first to a visible hardware-button box, then to scene navigation, then
 * to the default handling.
 */
package com.calreren.sdk.android.ui

import android.content.Intent
import android.content.res.Configuration
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbManager
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.calreren.sdk.R
import com.calreren.sdk.actiondata.JGOADNavigateBack
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.box.ButtonPressBox
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.params.JGOBoxType

/**
 * Main activity; hands its lifecycle callbacks on to a [JGOMainActivityDelegate].
 */
open class JGOMainActivity : AppCompatActivity() {

    internal lateinit var delegate: JGOMainActivityDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.AppTheme)
        delegate.logger.v("JGOMainActivityDelegate", null) { "onCreate()" }

        delegate.composeLayout.setActivityContent()
        // After recreation, for example a rotation, the saved flag is true, so onIntent is skipped
        // and the original intent is not processed a second time.
        if (savedInstanceState?.getBoolean("extras_cleared_out", false) == true) {
            delegate.initialized = true
        }
        if (!delegate.initialized) {
            delegate.onIntent(delegate.activity.intent)
            delegate.initialized = true
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        delegate.logger.v("JGOMainActivityDelegate", null) { "onNewIntent($intent)" }
        // initialized stays false while onIntent handles the new intent and becomes true again
        // once it returns.
        delegate.initialized = false
        intent.data
        // The new intent replaces the activity's intent, so later reads of
        // delegate.activity.intent see it instead of the launch one.
        delegate.activity.intent = intent
        delegate.onIntent(intent)
        delegate.initialized = true
        // For a USB accessory attach or the USB permission action, the accessory extra goes to the
        // handler; with no handler set, nothing happens.
        if (intent.action == UsbManager.ACTION_USB_ACCESSORY_ATTACHED ||
            intent.action == "com.calreren.cm2.action.USB_PERMISSION") {
            delegate.usbAccessoryHandler?.connectAccessory(
                intent.getParcelableExtra<UsbAccessory>(UsbManager.EXTRA_ACCESSORY),
                "onNewIntent()")
        }
    }

    override fun onStart() {
        super.onStart()
        delegate.logger.v("JGOMainActivityDelegate", null) { "onStart()" }
        delegate.appViewModel.lifecycle.onStart()
    }

    override fun onResume() {
        super.onResume()
        delegate.permissions.updatePermissions()
        delegate.appViewModel.lifecycle.onResume()
    }

    override fun onPause() {
        super.onPause()
        delegate.logger.v("JGOMainActivityDelegate", null) { "onPause()" }
        delegate.appViewModel.lifecycle.onPause()
    }

    override fun onStop() {
        super.onStop()
        delegate.logger.v("JGOMainActivityDelegate", null) { "onStop()" }
        delegate.appViewModel.lifecycle.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        delegate.logger.v("JGOMainActivityDelegate", null) { "onDestroy()" }
        // Teardown runs in this order: view disposal, dialog reset, then the lifecycle's destroy.
        with(delegate.appViewModel) {
            onViewDisposed()
            dialogs.reset()
            lifecycle.onDestroy()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        delegate.logger.v("JGOMainActivityDelegate", null) { "onActivityResult($requestCode, $resultCode, $data)" }
        delegate.activityInteractor.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        val ctx = delegate.appViewModel.actionContext
        val rootBox = ctx.sceneRoot.currentScene?.rootBox
        // firstOrNull takes the first visible HW_BTN box in tree order; a box of that type that is
        // not a ButtonPressBox yields no action and falls through.
        val hwButton = rootBox?.tree
            ?.firstOrNull { it.boxType == JGOBoxType.HW_BTN && it.isEffectivelyVisible() }
        val hwBtnAction = (hwButton as? ButtonPressBox)?.buttonPressAction
        // Example: with no such button and a stack size of 1, neither branch matches and the
        // default back handling runs.
        when {
            hwBtnAction != null -> ctx.actionQueue.enqueue(hwBtnAction)
            ctx.sceneStack.stackSize > 1 -> ctx.actionQueue.dispatch(
                JGOADNavigateBack(null, JGOCauseType.CT_BUTTON_PRESS))
            else -> {
                @Suppress("DEPRECATION") super.onBackPressed()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        delegate.logger.v("JGOMainActivityDelegate", null) { "onSaveInstanceState()" }
        // Read back in onCreate after recreation, so an intent that was already handled is not
        // handled again.
        outState.putBoolean("extras_cleared_out", delegate.initialized)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        delegate.processRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The display config is synced before the window is configured. The current scene's
        // template is then invalidated in the repository by its property code and id. Nothing is
        // invalidated when there is no current scene or template.
        delegate.syncDisplayConfig()
        delegate.configureWindow()

        val lifecycle = delegate.appViewModel.lifecycle
        lifecycle.sceneRoot.currentScene?.template?.let { lifecycle.sceneRepository.invalidate(it.propertyCode, setOf(it.id)) }
    }

    companion object {
        const val EXTRA_SCAN_RESULT = "scan_result"
        // request codes for activities started for a result
        internal const val REQUEST_CODE_AWAIT = 368
        internal const val BLUETOOTH_REQUEST_CODE : Int = 816
        internal const val LOCATION_RESOLUTION_REQUEST_CODE : Int = 817
        internal const val LOCATION_SETTINGS_REQUEST_CODE : Int = 818
        internal const val ZENDESK_CHAT_REQUEST_CODE : Int = 819
    }
}
