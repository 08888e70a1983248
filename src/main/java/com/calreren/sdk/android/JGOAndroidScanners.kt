/*
 * Runs three suspending scans for a host Activity: a card scan through an activity result, a QR
 * scan through the ML Kit code scanner, and an NFC tag scan through reader mode. Each call
 * suspends until one value is available. The NFC path turns tag callbacks into a flow, reads the
 * NDEF message of the first tag, and converts its records into a single GroupList. A missing,
 * blank or unreadable result, or a missing or disabled NFC adapter, is reported as a
 * CancellationException.
 */
package com.calreren.sdk.android

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.nfc.tech.Ndef
import com.google.android.gms.common.moduleinstall.ModuleInstall
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import com.calreren.sdk.EntryList
import com.calreren.sdk.GroupList
import com.calreren.sdk.JGONFCTypeNameFormat
import com.calreren.sdk.NfcRecord
import com.calreren.sdk.infra.JGOAndroidActivityInteractor
import com.calreren.sdk.infra.JGOLogger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.tasks.await

/** A class that provides methods to perform barcode, card and NFC tag scanning on Android. */
class JGOAndroidScanners(
    val activity: Activity,
    private val activityInteractor: JGOAndroidActivityInteractor,
    private val logger: JGOLogger,
) {
    /**
     * Performs a card scan and returns the data read from the card
     *
     * @param regex the pattern handed to the card scanner
     * @return the data read from the card
     */
    suspend fun cardScan(regex: Regex): String {
        // The block passed to awaitActivityResult does the launch, and runOnUiThread moves it to
        // the UI thread, so cardScan can be called from any dispatcher.
        val result = activityInteractor.awaitActivityResult {
                activity.runOnUiThread(ScannerLauncher(this@JGOAndroidScanners, regex))
            }

        // A null result intent, a missing extra and a blank string all become null here, so each
        // one ends at the throw below.
        val value = result.data?.getStringExtra("scan_result")?.takeIf { it.isNotBlank() }

        // On the JVM this is the same exception type that coroutines use for cancellation, so
        // callers may see a failed scan as a cancelled coroutine.
        return value ?: throw CancellationException("No barcode")
    }

    /**
     * Performs a QR Scan and returns the data from the scanned code
     *
     * @return the data from the scanned code
     */
    suspend fun qrScan(): String {
        val moduleInstall = ModuleInstall.getClient(activity)
        val scanner: GmsBarcodeScanner = GmsBarcodeScanning.getClient(activity)

        // The scanner's module install is awaited before startScan, and any install failure is
        // rethrown by await.
        moduleInstall.installModules(
            ModuleInstallRequest.newBuilder()
                .addApi(scanner)
                .build()
        ).await()

        val result = scanner.startScan().await()

        // A code whose rawValue is null is treated the same as no scan.
        return result.rawValue ?: throw CancellationException("No barcode")
    }

    /**
     * Performs a tag scan and returns the data read from the tag
     *
     * @return the NFC Records read from the tag (scanned)
     */
    suspend fun tagScan(): GroupList {
        // getDefaultAdapter returns null on a device that has no NFC hardware.
        val nfcAdapter = NfcAdapter.getDefaultAdapter(activity)
            ?: throw CancellationException("No NFC Adapter")

        if (!nfcAdapter.isEnabled) {
            throw CancellationException("NFC adapter is disabled")
        }

        // The intent targets the current activity's own class, and SINGLE_TOP makes
        // foreground-dispatched tags reach the running instance instead of starting a new one.
        val pendingIntent = PendingIntent.getActivity(
            activity,
            0,
            Intent(activity, activity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntentFlags.IMMUTABLE,
        )

        // Combining every reader flag lets reader mode report a tag of any of these technologies.
        val flags = NfcAdapter.FLAG_READER_NFC_A or
            NfcAdapter.FLAG_READER_NFC_B or
            NfcAdapter.FLAG_READER_NFC_F or
            NfcAdapter.FLAG_READER_NFC_V or
            NfcAdapter.FLAG_READER_NFC_BARCODE

        // NfcTagForwarder gets the producer scope and sends tags into the flow. The first() call
        // at the end takes one tag and then cancels the flow, which runs awaitClose and turns off
        // reader mode and foreground dispatch.
        return callbackFlow {
            logger.debug("JGOAndroidScanners") { "Enabling NFC reader mode" }

            nfcAdapter.enableForegroundDispatch(activity, pendingIntent, null, null)
            nfcAdapter.enableReaderMode(activity, NfcTagForwarder(this), flags, null)
            awaitClose {
                logger.debug("JGOAndroidScanners") { "Disabling NFC reader mode" }

                nfcAdapter.disableReaderMode(activity)
                nfcAdapter.disableForegroundDispatch(activity)
            }
        }.mapNotNull { tag ->
            logger.debug("JGOAndroidScanners") {
                "NFC tag spotted with tech: ${tag.techList.joinToString(", ")}"
            }

            // A tag without NDEF support ends the whole scan with this exception.
            val ndef = Ndef.get(tag) ?: throw CancellationException("NFC tag has no NDEF data")

            logger.debug("JGOAndroidScanners") { "Connecting to NFC to read NDEF data" }

            // The blocking connect and read run on the IO dispatcher, and use closes the tech
            // afterwards. Every failure, including the missing-message throw, is replaced by one
            // generic exception.
            val ndefMessage: NdefMessage = withContext(Dispatchers.IO) {
                try {
                    ndef.connect()
                    ndef.use { tagTech ->
                        tagTech.ndefMessage ?: throw CancellationException("NFC tag has no NDEF message")
                    }
                } catch (e: Exception) {
                    throw CancellationException("Error reading NFC tag")
                }
            }
            logger.debug("JGOAndroidScanners") { "Successfully read NDEF from NFC tag" }

            val records = ndefMessage.records.map {
                NfcRecord(
                    when (it.tnf.toInt()) {
                        0 -> JGONFCTypeNameFormat.EMPTY
                        1 -> JGONFCTypeNameFormat.WELL_KNOWN
                        2 -> JGONFCTypeNameFormat.MEDIA
                        3 -> JGONFCTypeNameFormat.ABSOLUTE_URI
                        4 -> JGONFCTypeNameFormat.EXTERNAL
                        6 -> JGONFCTypeNameFormat.UNCHANGED
                        else -> JGONFCTypeNameFormat.UNKNOWN
                    },
                    payload = it.payload,
                )
            }
            // All records go into one EntryList inside one GroupList. A message with no records
            // gives one empty EntryList.
            GroupList(listOf(EntryList(ArrayList(records))))
        }.first()
    }

    companion object
}
