package com.calreren.sdk.android

import android.Manifest
import android.content.pm.PackageManager
import android.nfc.INfcTag
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.TagTechnology
import android.graphics.ImageFormat
import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.calreren.sdk.GroupList
import com.calreren.sdk.JGONFCTypeNameFormat
import com.calreren.sdk.R
import com.calreren.sdk.actiondata.openActionsScene
import com.calreren.sdk.actiondata.pressForDialog
import com.calreren.sdk.android.ui.JGOCardScannerActivity
import com.calreren.sdk.infra.JGOSDKDelegate2
import com.calreren.sdk.ui.JGODialog
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.engine.offset.Angles
import com.otaliastudios.cameraview.frame.ByteBufferFrameManager
import com.otaliastudios.cameraview.frame.FrameProcessor
import com.otaliastudios.cameraview.size.Size
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import kotlin.concurrent.thread
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.serialization.json.jsonPrimitive
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNfcAdapter

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class,
    ShadowTextRecognition::class, ShadowGmsBarcodeScanning::class, ShadowModuleInstall::class])
class JGOAndroidScannersTest {
    @OptIn(DelicateCoroutinesApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    @Test
    fun nfcTagIsReadIntoRecords() {
        // The NFC hardware and feature are both set before the start, so the app finds an adapter.
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val sdk = StandIn.startApp(visible = true)
        StandIn.awaitScene(sdk, "home")
        val activity = JGOSDKDelegate2.getInstance().activityInteractor.mainActivity!!
        val adapter = shadowOf(NfcAdapter.getDefaultAdapter(activity)).apply { setEnabled(true) }
        // The read runs as a coroutine so the test can keep running the looper while it waits for
        // the NFC dialog's result.
        val read = GlobalScope.async { sdk.dialogs.await(JGODialog.Location2) }
        // getCompleted rethrows the read's failure at once if the read has already ended.
        // Otherwise the await ends when reader mode is on, which is when a tag can be dispatched.
        StandIn.await { read.takeIf { it.isCompleted }?.getCompleted(); adapter.isInReaderMode.takeIf { it } }

        // An NDEF tag answering as the NFC service would, holding one text record.
        val message = NdefMessage(NdefRecord.createTextRecord("en", "Room 1204"))
        // The proxy answers as a present NDEF tag holding the message. Other methods return 0 when
        // their return type is int and null otherwise.
        val service = Proxy.newProxyInstance(INfcTag::class.java.classLoader, arrayOf(INfcTag::class.java)) { _, method, _ ->
            when (method.name) {
                "ndefRead" -> message
                "isNdef", "isPresent", "isTagUpToDate" -> true
                else -> if (method.returnType == Int::class.javaPrimitiveType) 0 else null
            }
        } as INfcTag
        val extras = Bundle().apply {
            putParcelable("ndefmsg", message)
            putInt("ndefmaxlength", 1024)
            putInt("ndefcardstate", 1)
            putInt("ndeftype", 2)
        }
        // The technology list and the extras array are matched by index, so this bundle is read as
        // the NDEF technology's extras.
        val tag = Tag(byteArrayOf(1, 2, 3, 4), intArrayOf(TagTechnology.NDEF), arrayOf(extras), 1, 0L, service)
        // Robolectric's connect() only flags the technology object; the tag is marked as the platform's connect marks it.
        tag.setConnectedTechnology(TagTechnology.NDEF)
        adapter.dispatchTagDiscovered(tag)

        // The completed read yields a GroupList; the test expects one group holding a single item.
        val groups: GroupList = StandIn.await { read.takeIf { it.isCompleted }?.getCompleted() }
        val record = groups.groups.single().items.single()
        println("NFC tag read: ${record.tnf} ${String(record.payload)}")
        assertEquals(JGONFCTypeNameFormat.WELL_KNOWN, record.tnf)
        // The payload is compared byte for byte with the record the tag held.
        assertArrayEquals(message.records[0].payload, record.payload)
    }

    @Test
    fun cardScanMatchesTheTextOfACameraFrame() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val sdk = StandIn.startApp(visible = true)
        StandIn.awaitScene(sdk, "home")
        val scene = StandIn.openScene(sdk, "devices")
        val activity = JGOSDKDelegate2.getInstance().activityInteractor.mainActivity!!
        // CARD_SCAN [0-9]{4} [0-9]{4}, then SET_VARIABLE env card_number scan_value.
        scene.rootBox.tree.first { it.boxId() == "scan" }.onPress()
        val started = StandIn.await { shadowOf(activity).nextStartedActivityForResult?.takeIf { it.intent.component?.className == JGOCardScannerActivity::class.java.name } }
        val scanner = Robolectric.buildActivity(JGOCardScannerActivity::class.java, started.intent).setup().get()
        val camera = scanner.requireViewById<CameraView>(R.id.camera)
        // mFrameProcessors is read by reflection; single() requires the scanner to have registered
        // exactly one processor.
        val analyzer = (CameraView::class.java.getDeclaredField("mFrameProcessors").apply { isAccessible = true }.get(camera) as List<*>).single() as FrameProcessor
        // Two NV21 frames of 4x2 pixels as the camera hands them over: a card without a number in view, then one with it.
        val frames = ByteBufferFrameManager(2, null).apply { setUp(ImageFormat.NV21, Size(4, 2), Angles()) }
        // A 4x2 NV21 frame takes 8 luma bytes plus 4 chroma bytes, 12 in all. Adding n makes frame
        // 0 hold bytes 0..11 and frame 1 hold bytes 1..12, so the two buffers differ and each maps
        // to its own text.
        val seen = listOf("MEMBER SINCE 2019", "MEMBER 4111 2222 3333").mapIndexed { n, text ->
            ByteArray(12) { (it + n).toByte() }.also { ShadowTextRecognition.texts[ByteBuffer.wrap(it)] = text }
        }
        // The scanner reads frames from 1.5 s after it opened, off the main thread as the camera delivers them.
        Thread.sleep(1600)
        // Starting a thread and joining it runs the frame off the main thread but finishes before
        // isFinishing is read.
        thread { analyzer.process(frames.getFrame(seen[0], 0)!!) }.join()
        // "MEMBER SINCE 2019" has only one group of four digits, so [0-9]{4} [0-9]{4} does not
        // match and the scanner stays open.
        val openWithoutMatch = !scanner.isFinishing
        // "MEMBER 4111 2222 3333" first matches at "4111 2222", the value expected in card_number.
        thread { analyzer.process(frames.getFrame(seen[1], 1)!!) }.join()
        // The scanner's result code and intent are handed to the main activity, as the platform
        // does for an activity started for a result.
        shadowOf(activity).receiveResult(started.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        val value = StandIn.await { sdk.variables.getVariable("card_number")?.value }
        println("card scan (regex ${started.intent.getSerializableExtra("regex")}): open after a frame without a match: $openWithoutMatch; returned: $value")
        assertTrue(openWithoutMatch)
        assertEquals("4111 2222", value)
    }

    @Test
    fun qrScanReturnsTheCodeInView() {
        val sdk = StandIn.startApp(visible = true)
        StandIn.awaitScene(sdk, "home")
        // The code is set before the dispatch so the shadow scan returns it.
        ShadowGmsBarcodeScanning.code = "ROOM-1204"
        // QR_SCAN carries a chained SET_VARIABLE that stores qr_scan_value into the env variable
        // room_code.
        StandIn.dispatch(sdk, "QR_SCAN", "SET_VARIABLE", "env", "room_code", "qr_scan_value")
        val code = StandIn.await { sdk.variables.getVariable("room_code")?.value }
        println("QR_SCAN returned $code")
        assertEquals("ROOM-1204", code)
    }

    @Test
    fun formWithRequirePinPostsTheEnteredPin() {
        val (_, scene) = openActionsScene()
        // A submit button with requirePin asks for the PIN in a masked text field before it posts the form.
        val dialog = scene.pressForDialog("pinsend")
        // The dialog's custom frame holds the masked field as its first child; the cast fails the
        // test if the layout differs.
        dialog.requireViewById<FrameLayout>(androidx.appcompat.R.id.custom).getChildAt(0).let { it as EditText }.setText("4321")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Only a submit carrying a "PIN" key ends the wait, so earlier submits without one are
        // passed over.
        val submit = StandIn.await { StandIn.records("submits").lastOrNull { "PIN" in it } }
        println("PIN form posted $submit")
        assertEquals("4321", submit["PIN"]!!.jsonPrimitive.content)
    }
}
