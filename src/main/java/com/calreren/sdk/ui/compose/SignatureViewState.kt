/*
 * Keeps the pen color and line widths of a signature pad as Compose state. Capturing and clearing
 * are passed straight to the two callbacks given when it is built, so whoever constructs it
 * supplies both behaviors.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.ui.CaptureOptions
import com.calreren.sdk.ui.SignatureViewModel
import com.calreren.sdk.ui.SignatureView
import com.calreren.sdk.util.HexColor

/**
 * View state structure to manage SignatureView properties; capturing and clearing
 * are delegated to the given callbacks
 */
class SignatureViewState: BaseViewState<SignatureViewModel>, SignatureView {
    /**
     * Supplied at construction and never reassigned. captureSignature suspends until this returns.
     */
    val captureImage: suspend (CaptureOptions?) -> String?
    val clearImage: () -> Unit
    val penColor = mutableStateOf<HexColor>(HexColor.BLACK)
    /**
     * Line widths start at 1 and 4; setLineWidths stores both as given without comparing them.
     */
    val minLineWidth = mutableStateOf<Float>(1.0f)
    val maxLineWidth = mutableStateOf<Float>(4.0f)

    constructor(
        viewModel: SignatureViewModel,
        captureImage: suspend (options: CaptureOptions?) -> String?,
        clearImage: () -> Unit,
    ) : super(viewModel) {
        this.captureImage = captureImage
        this.clearImage = clearImage
    }

    override fun setPenColor(color: HexColor) {
        this.penColor.value = color
    }

    override fun setLineWidths(minWidth: Float, maxWidth: Float) {
        minLineWidth.value = minWidth
        maxLineWidth.value = maxWidth
    }

    /**
     * Forwards options unchanged and returns whatever captureImage returns, null included.
     */
    override suspend fun captureSignature(options: CaptureOptions?): String? {
        return captureImage.invoke(options)
    }

    override fun clear() {
        clearImage()
    }

}
