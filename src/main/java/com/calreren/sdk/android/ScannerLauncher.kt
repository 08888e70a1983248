/*
 * When run, starts the card scanner activity with the regex as an extra, so the result returns to
 * the scanners' activity under request code 368.
 */
package com.calreren.sdk.android

import android.content.Intent
import com.calreren.sdk.android.ui.JGOCardScannerActivity

class ScannerLauncher(private val scanners: JGOAndroidScanners, private val regex: Regex) :
    Runnable {
    override fun run() {
        val intent =
            Intent(
                scanners.activity,
                JGOCardScannerActivity::class.java
            )
                .putExtra("regex", regex)
        scanners.activity.startActivityForResult(intent, 368)
    }
}
