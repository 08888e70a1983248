/*
 * Opens a USB accessory and writes the logged-in player's account number to it once per login, in
 * a format chosen by the active property code. Lifecycle callbacks drive it: view creation gets
 * the UsbManager, builds the permission PendingIntent and registers the receiver; view resume
 * opens the first listed accessory or asks for permission; view pause closes it. The receiver,
 * view resume, content resume and account-number changes all lead into connectAccessory or
 * writePlayerIdToCard, which share the descriptor, stream and cardWritten flag under the handler's
 * monitor. Clearing cardWritten on logout, close, view creation, cleared app data or all views
 * stopping lets the next trigger write again.
 */
package com.calreren.sdk.android

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbManager
import android.os.ParcelFileDescriptor
import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.infra.AppCycleAdapter
import com.calreren.sdk.infra.AppCycleObservable
import com.calreren.sdk.infra.JGOAndroidActivityInteractor
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOSession
import com.calreren.sdk.infra.LifecycleState
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.util.observeEach
import com.calreren.sdk.util.observeValue
import java.io.FileOutputStream
import java.io.IOException

class JGOUsbAccessoryHandler(
    lifecycleEvents: AppCycleObservable,
    private val appDelegate: JGOAndroidActivityInteractor,
    private val logger: JGOLogger,
    private val propertyManager: JGOPropertyManager,
    private val report: JGOReports,
    private val environment: JGOVariableRepository,
    private val appInteractionState: LifecycleState,
    variableRepository: JGOVariableRepository,
    session: JGOSession
) : AppCycleAdapter() {
    /**
     * Null until onViewCreated runs; every later use goes through !! and so needs that callback to
     * have run first.
     */
    private var usbManager: UsbManager? = null
    private var permissionIntent: PendingIntent? = null
    /**
     * Guarded by the receiver object's monitor, which both onReceive and requestUsbPermission
     * lock, so only one permission request is pending at a time.
     */
    private var permissionRequested = false
    private var accessory: UsbAccessory? = null
    private var parcelFileDescriptor: ParcelFileDescriptor? = null
    private var outputStream: FileOutputStream? = null
    /**
     * True once the current login's number has reached the accessory; it stops repeated writes.
     */
    private var cardWritten = false
    private var closing = false

    init {
        lifecycleEvents.observeValue(this)
        // Clearing the flag on logout lets the next login's account number be written to the same
        // accessory.
        session.loggedOutView.observeEach {
            cardWritten = false
            report?.logInfo(
                JGOReportEventType.GT_USB_DIS,
                "logged out"
            )
        }
        variableRepository.envVariables.observeEach {
            // Writes straight away only while the app is resumed; otherwise onContentResumed makes
            // the write later.
            if (it.name == "accountnumber") {
                if (appInteractionState.isResumed) {
                    writePlayerIdToCard()
                }
            }
        }
    }

    private val usbAccessoryReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (ACTION_USB_PERMISSION == action) {
                // Here this is the receiver, not the handler, so this lock matches the one in
                // requestUsbPermission.
                synchronized(this) {
                    val accessoryPermission =
                        intent.getParcelableExtra<UsbAccessory>(UsbManager.EXTRA_ACCESSORY)
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        connectAccessory(
                            accessoryPermission,
                            EVENT_PERMISSION_GRANTED
                        )
                    }
                    // Reset on both grant and denial, so a later resume or write can ask again.
                    permissionRequested = false
                }
            } else if (UsbManager.ACTION_USB_ACCESSORY_ATTACHED == action) {
                val attachedAcc =
                    intent.getParcelableExtra<UsbAccessory>(UsbManager.EXTRA_ACCESSORY)
                connectAccessory(
                    attachedAcc,
                    EVENT_RECEIVER_ATTACHED
                )
            } else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED == action) {
                val detachedAcc =
                    intent.getParcelableExtra<UsbAccessory>(UsbManager.EXTRA_ACCESSORY)
                // Only the accessory this handler opened causes a close; other detaches are
                // ignored.
                if (detachedAcc != null && detachedAcc == accessory) {
                    closeAccessory()
                }
            }
        }
    }

    private fun requestUsbPermission() {
        // Prefers the accessory already held, else the first one the manager lists; with none,
        // nothing is requested.
        val target = accessory ?: usbManager?.accessoryList?.firstOrNull()
        if (target != null) {
            synchronized(usbAccessoryReceiver) {
                if (!permissionRequested) {
                    usbManager!!.requestPermission(target, permissionIntent)
                    permissionRequested = true
                }
            }
        }
    }

    @Synchronized
    private fun closeAccessory() {
        // Cleared before the guard, so every call resets the flag even when a close is already
        // under way.
        cardWritten = false
        if (closing) {
            return
        }
        closing = true
        try {
            if (parcelFileDescriptor != null) {
                parcelFileDescriptor!!.close()
            }
        } catch (e: IOException) {
            JGOLogger.reportError(logger, e)
        } finally {
            // The finally block drops all connection state even when close throws, so
            // connectAccessory can open afresh.
            parcelFileDescriptor = null
            accessory = null
            outputStream = null
            closing = false
        }
    }

    @Synchronized
    fun connectAccessory(
        accessory: UsbAccessory?,
        event: String?
    ) {
        // Already connected: a second open is skipped and the existing descriptor and stream are
        // kept.
        if (parcelFileDescriptor != null && this.accessory != null) {
            return
        }
        try {
            // openAccessory may return null; then nothing below is recorded and the handler stays
            // disconnected.
            parcelFileDescriptor = usbManager!!.openAccessory(accessory)
        } catch (e: IllegalArgumentException) {
            JGOLogger.reportError(logger, e)
        }
        // Accessory and stream are set only on a successful open, which is what
        // writePlayerIdToCard checks first.
        if (parcelFileDescriptor != null) {
            this.accessory = accessory
            val fd = parcelFileDescriptor!!.fileDescriptor
            outputStream = FileOutputStream(fd)
        }
    }

    @Synchronized
    fun writePlayerIdToCard() {
        if (accessory == null || parcelFileDescriptor == null) {
            // not connected
            return
        } else if (cardWritten) {
            // already wrote it for this login
            return
        }
        // check needed to ensure the permission is confirmed in the eyes of usbManager
        if (usbManager!!.hasPermission(accessory)) {
            if (outputStream == null) {
                // not connected
                return
            }
            var playerId = environment.getVariableValue("accountnumber")
                ?.toString()
            if (playerId.isNullOrEmpty()) {
                // not logged in
                return
            }
            val prop = propertyManager.activeProperty
            // Example: account number 12345 pads to 000012345, giving %901000012345? for grkt and
            // %4001000012345? for jack; any other code sends the bare number. padStart never
            // shortens numbers longer than nine digits.
            if (prop.propertyCode.code == "grkt") {
                playerId = "%901" + playerId.padStart(9, '0') + '?'
            } else if (prop.propertyCode.code == "jack") {
                playerId = "%4001" + playerId.padStart(9, '0') + '?'
            }
            try {
                // Kotlin's toByteArray encodes as UTF-8.
                outputStream!!.write(playerId.toByteArray())
                outputStream!!.flush()
                cardWritten = true
                report?.logInfo(
                    JGOReportEventType.GT_USB_CON,
                    "written playerID to card successfully"
                )
            } catch (e: IOException) {
                // a failed write is logged; cardWritten stays false, so the next trigger retries
                JGOLogger.reportError(logger, e)
            }
        } else {
            // A grant reaches the receiver, which only connects; the write waits for a later
            // trigger such as content resume or an account-number change.
            requestUsbPermission()
        }
    }

    override fun onViewCreated() {
        cardWritten = false
        // Throws if no main activity is present when the view is created.
        val mainActivity = appDelegate.mainActivity!!
        usbManager = mainActivity.getSystemService(Context.USB_SERVICE) as UsbManager
        val intent = Intent(ACTION_USB_PERMISSION)
        permissionIntent = PendingIntent.getBroadcast(
            mainActivity,
            0,
            intent,
            PendingIntentFlags.flags
        )
        val usbFilter = IntentFilter()
        usbFilter.addAction(ACTION_USB_PERMISSION)
        usbFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED)
        // Registered on the activity, so onViewDestroyed must unregister it from the same
        // activity.
        mainActivity.registerReceiver(usbAccessoryReceiver, usbFilter)
    }

    override fun onViewDestroyed() {
        try {
            val mainActivity = appDelegate.mainActivity
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which the catch below swallows.
            mainActivity?.unregisterReceiver(usbAccessoryReceiver)
        } catch (iae: IllegalArgumentException) {
            // ignore this
        }
    }

    override fun onViewResumed() {
        val accessoryList = usbManager!!.accessoryList
        // Only the first listed accessory is considered.
        val currentAccessory = if ((accessoryList?.size ?: 0) > 0) {
            accessoryList!![0]
        } else {
            null
        }
        if (currentAccessory != null) {
            // check needed to ensure the permission is confirmed in the eyes of the
            // usbManager
            if (usbManager!!.hasPermission(currentAccessory)) {
                connectAccessory(currentAccessory, EVENT_ON_RESUME)
            } else {
                requestUsbPermission()
            }
        }
    }

    override fun onAppStarted() {}

    override fun onClearAppData() {
        cardWritten = false
    }

    override fun onContentResumed() {
        writePlayerIdToCard()
    }

    override fun onViewPaused() {
        // Pausing always releases the accessory, and onViewResumed reopens it.
        closeAccessory()
    }

    override fun onAllViewsStopped() {
        // Once no views remain, the next session writes the number again.
        cardWritten = false
    }

    companion object {
        private const val EVENT_PERMISSION_GRANTED = "permission_granted"
        private const val EVENT_RECEIVER_ATTACHED = "receiver_attached"
        private const val EVENT_ON_RESUME = "onResume()"
        /**
         * Must match both the PendingIntent built in onViewCreated and the receiver's filter, or
         * permission replies are never delivered.
         */
        const val ACTION_USB_PERMISSION = "com.calreren.cm2.action.USB_PERMISSION"
    }
}
