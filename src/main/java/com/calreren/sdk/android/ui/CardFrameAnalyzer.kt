/*
 * Processes camera frames for the card scanner. Each frame becomes an ML Kit InputImage, which is
 * run through text recognition on the calling thread. The recognized text is then searched with
 * the given regex. On the first frame that yields a match, the first match is returned to the
 * caller under "scan_result" and the activity finishes. Frames that arrive before
 * activity.deadlineMillis are skipped without being analyzed.
 */
package com.calreren.sdk.android.ui

import android.app.Activity
import android.media.Image
import android.os.Bundle
import android.content.Intent
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognizer
import com.calreren.sdk.infra.JGOSDKDelegate2
import com.otaliastudios.cameraview.frame.Frame
import com.otaliastudios.cameraview.frame.FrameProcessor

class CardFrameAnalyzer(
    private val activity: JGOCardScannerActivity,
    private val detector: TextRecognizer,
    private val regex: Regex
): FrameProcessor {

    override fun process(frame: Frame) {

        val currentTimeMillis = System.currentTimeMillis()
        // Frames are only analyzed once the activity's time threshold is reached
        if (currentTimeMillis >= activity.deadlineMillis) {
            val data: Any? = frame.getData()

            val inputImage: InputImage
            // Media Image frames are wrapped directly. Byte-array frames are read as NV21 using
            // the frame's size and rotation. Any other data class throws.
            if (data is Image) {
                inputImage = InputImage.fromMediaImage(data, frame.rotationToUser)
            } else {
                if (data !is ByteArray) {
                    throw IllegalStateException("Unexpected data class ${frame.dataClass}")
                }
                val width = frame.size.width
                val height = frame.size.height
                val rotation = frame.rotationToUser
                inputImage = InputImage.fromByteArray(data, width, height, rotation, InputImage.IMAGE_FORMAT_NV21)
            }

            val result = try {
                // Tasks.await blocks until recognition finishes, so frame processing has to run
                // off the main thread. A failure is logged and this frame is dropped, so the next
                // frame past the deadline tries again.
                Tasks.await(detector.process(inputImage))
            } catch (e: Exception) {
                JGOSDKDelegate2.getConfig().logger.info("JGOCardScannerActivity", e) { "Text recognition failed" }
                return
            }

            JGOSDKDelegate2.getConfig().logger.debug("JGOCardScannerActivity") { "result: " + result.text }

            // Every match is collected so that each one is logged, but only the first is returned.
            // For example, text holding two card-like numbers returns the one found earlier.
            val listOf: List<MatchResult> = regex.findAll(result.text).toList()

            for (match in listOf) {
                JGOSDKDelegate2.getConfig().logger.info("JGOCardScannerActivity", null) {
                    "match: " + match.value
                }
            }
            if (listOf.isNotEmpty()) {
                val match: String? = listOf.first().value
                // return data extra and close
                val intent = Intent()
                val bundle = Bundle()
                bundle.putString("scan_result", match ?: "")
                intent.putExtras(bundle)

                if(match!=null){
                    activity.setResult(Activity.RESULT_OK, intent)
                }else{
                    activity.setResult(Activity.RESULT_CANCELED, intent)
                }
                // Finishing hands the result and intent set above back to the activity that
                // started the scanner.
                activity.finish()
            }
        }
    }
}
