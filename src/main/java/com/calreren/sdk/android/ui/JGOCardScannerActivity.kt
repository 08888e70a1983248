/*
 * Shows a back-camera preview framed to a fixed card aspect ratio and passes every camera frame to
 * CardFrameAnalyzer, together with a text recognizer and the regex from the launching intent. The
 * recognizer is registered as an observer of the activity lifecycle, and the camera uses the
 * activity as its lifecycle owner.
 */
package com.calreren.sdk.android.ui

import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.calreren.sdk.R
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Audio
import com.otaliastudios.cameraview.controls.Facing

class JGOCardScannerActivity : AppCompatActivity() {
    var deadlineMillis: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // Set 1500 ms after creation; for example, creation at 10000 gives 11500.
        deadlineMillis = System.currentTimeMillis() + 1500

        // The unchecked cast throws if the intent has no Regex under the regex key.
        val pattern = intent.getSerializableExtra("regex") as Regex
        val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        lifecycle.addObserver(recognizer)

        setContentView(R.layout.jgo_card_scanner)
        val aspectLayout = requireViewById<AspectRatioFrameLayout>(R.id.frame)
        aspectLayout.setAspectRatio(1.5857725F) // standard card dimensions
        with (requireViewById<CameraView>(R.id.camera)) {
            audio = Audio.OFF
            facing = Facing.BACK
            keepScreenOn = true
            setLifecycleOwner(this@JGOCardScannerActivity)
            addFrameProcessor(CardFrameAnalyzer(this@JGOCardScannerActivity, recognizer, pattern))
        }
    }

    companion object
}
