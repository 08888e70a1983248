package com.calreren.sdk.integration.acuant

import com.calreren.sdk.ui.CaptureOptions

/**
 * The capture calls the extension makes; null means nothing was captured.
 */
interface JGOAcuantAdapter {
    suspend fun captureDocument(sharpnessThreshold: Int, glareThreshold: Int, options: CaptureOptions): DocumentCapture?

    suspend fun captureSelfie(options: CaptureOptions): String?

    /** Sharpness and glare are 0-100; a higher glare score means less glare. */
    class DocumentCapture(val sharpness: Int, val glare: Int, val image: String)
}
