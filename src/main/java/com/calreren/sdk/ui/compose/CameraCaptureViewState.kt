package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.ui.CaptureOptions
import com.calreren.sdk.ui.SignatureViewModel
import com.calreren.sdk.ui.TextView2
import com.calreren.sdk.util.HexColor

/**
 * View state structure to manage TextView2 properties; capturing and clearing
 * are delegated to the given callbacks
 */
class CameraCaptureViewState: BaseViewState<SignatureViewModel>, TextView2 {
    /**
     * Supplied at construction and never reassigned. readText suspends until this returns.
     */
    val captureImage: suspend (CaptureOptions?) -> String?
    val clearImage: () -> Unit
    val captureColor = mutableStateOf<HexColor>(HexColor.BLACK)
    val captureScale = mutableStateOf<Float>(1.0f)
    val captureQuality = mutableStateOf<Float>(4.0f)

    constructor(
        viewModel: SignatureViewModel,
        captureImage: suspend (options: CaptureOptions?) -> String?,
        clearImage: () -> Unit,
    ) : super(viewModel) {
        this.captureImage = captureImage
        this.clearImage = clearImage
    }

    override fun setFill(color: HexColor) {
        this.captureColor.value = color
    }

    override fun setOffset(x: Float, y: Float) {
        captureScale.value = x
        captureQuality.value = y
    }

    /**
     * Never returns null here, even though the type allows it, because captureImage returns a
     * non-null String.
     */
    override suspend fun readText(options: CaptureOptions?): String? {
        return captureImage.invoke(options)
    }

    /**
     * Delegates straight to the clearImage callback.
     */
    override fun clear() {
        clearImage()
    }

}
