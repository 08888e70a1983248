/*
 * Holds the barcode format, text and background color as Compose state, so the BarcodeView
 * callbacks from the view model update any composable reading them.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.box.JGOBarcodeFormat
import com.calreren.sdk.ui.BarcodeView
import com.calreren.sdk.ui.BarcodeViewModel
import com.calreren.sdk.util.CommonTimes
import com.calreren.sdk.util.HexColor

class BarcodeSettingsModel(viewModel: BarcodeViewModel) :
    BaseViewState<BarcodeViewModel>(viewModel=viewModel),
    BarcodeView
{
    val format = mutableStateOf<JGOBarcodeFormat>(JGOBarcodeFormat.QR)
    // Nullable so setBarcode can store a null text exactly as given.
    val text = mutableStateOf<String?>("")
    val color = mutableStateOf(CommonTimes.first)

    override fun setBarcode(format: JGOBarcodeFormat, text: String?) {
        this.format.value = format
        this.text.value = text
    }

    override fun setBackground(color: HexColor) {
        this.color.value = color
    }
}
