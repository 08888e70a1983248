package com.calreren.sdk.android

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.INfcTag
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.TagTechnology
import android.os.Bundle
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.calreren.sdk.GroupList
import com.calreren.sdk.JGONFCTypeNameFormat
import com.calreren.sdk.android.ui.JGOCardScannerActivity
import com.calreren.sdk.infra.JGOSDKDelegate2
import com.calreren.sdk.ui.JGODialog
import java.lang.reflect.Proxy
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNfcAdapter

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class JGOAndroidScannersTest {
    @OptIn(DelicateCoroutinesApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    @Test
    fun nfcTagIsReadIntoRecords() {
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val sdk = StandIn.startApp(visible = true)
        StandIn.awaitScene(sdk, "home")
        val activity = JGOSDKDelegate2.getInstance().activityInteractor.mainActivity!!
        val adapter = shadowOf(NfcAdapter.getDefaultAdapter(activity)).apply { setEnabled(true) }
        val read = GlobalScope.async { sdk.dialogs.await(JGODialog.Location2) }
        StandIn.await { read.takeIf { it.isCompleted }?.getCompleted(); adapter.isInReaderMode.takeIf { it } }

        // An NDEF tag answering as the NFC service would, holding one text record.
        val message = NdefMessage(NdefRecord.createTextRecord("en", "Room 1204"))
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
        val tag = Tag(byteArrayOf(1, 2, 3, 4), intArrayOf(TagTechnology.NDEF), arrayOf(extras), 1, 0L, service)
        // Robolectric's connect() only flags the technology object; the tag is marked as the platform's connect marks it.
        tag.setConnectedTechnology(TagTechnology.NDEF)
        adapter.dispatchTagDiscovered(tag)

        val groups: GroupList = StandIn.await { read.takeIf { it.isCompleted }?.getCompleted() }
        val record = groups.groups.single().items.single()
        println("NFC tag read: ${record.tnf} ${String(record.payload)}")
        assertEquals(JGONFCTypeNameFormat.WELL_KNOWN, record.tnf)
        assertArrayEquals(message.records[0].payload, record.payload)
    }

    @Test
    fun cardScanResultIsReturnedToTheAction() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val sdk = StandIn.startApp(visible = true)
        StandIn.awaitScene(sdk, "home")
        val scene = StandIn.openScene(sdk, "devices")
        val activity = JGOSDKDelegate2.getInstance().activityInteractor.mainActivity!!
        // CARD_SCAN [0-9]{4} [0-9]{4}, then SET_VARIABLE env card_number scan_value.
        scene.rootBox.tree.first { it.boxId() == "scan" }.onPress()
        val started = StandIn.await { shadowOf(activity).nextStartedActivityForResult?.takeIf { it.intent.component?.className == JGOCardScannerActivity::class.java.name } }
        // The scanner (camera and text recognition, which don't run on the JVM) answers with the text it matched.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("scan_result", "4111 2222"))
        val value = StandIn.await { sdk.variables.getVariable("card_number")?.value }
        println("card scan (regex ${started.intent.getSerializableExtra("regex")}) returned: $value")
        assertEquals("4111 2222", value)
    }
}
