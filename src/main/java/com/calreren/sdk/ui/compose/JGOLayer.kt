/*
 * Picks which composable draws a layer by checking the runtime type of its view model. Each kind
 * of view model goes to its own layer function. Some of these come from the same package and
 * others from the android compose package. This is the single place where a new layer type must be
 * connected to its renderer. Every branch only forwards the view model. Visibility, modifiers and
 * state handling are left to the chosen layer function.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.Composable
import com.calreren.sdk.android.ui.compose.JGOAnnulusLayer
import com.calreren.sdk.android.ui.compose.JGOBarcodeLayer
import com.calreren.sdk.android.ui.compose.JGOImageLayer
import com.calreren.sdk.android.ui.compose.JGOPDFLayer
import com.calreren.sdk.android.ui.compose.JGOPagerLayer
import com.calreren.sdk.android.ui.compose.JGOSignatureLayer
import com.calreren.sdk.android.ui.compose.JGOWebLayer
import com.calreren.sdk.android.ui.compose.JGOZoomableImageLayer
import com.calreren.sdk.ui.AnnulusViewModel
import com.calreren.sdk.ui.BarcodeViewModel
import com.calreren.sdk.ui.BoxViewModel
import com.calreren.sdk.ui.GradientViewModel
import com.calreren.sdk.ui.ImageViewModel
import com.calreren.sdk.ui.IncludeViewModel
import com.calreren.sdk.ui.JGOReplicatorViewModel
import com.calreren.sdk.ui.JGOTextFieldViewModel
import com.calreren.sdk.ui.LayerViewModel
import com.calreren.sdk.ui.LoadingViewModel
import com.calreren.sdk.ui.PagerViewModel
import com.calreren.sdk.ui.PdfViewModel
import com.calreren.sdk.ui.RadialGradientViewModel
import com.calreren.sdk.ui.SignatureViewModel
import com.calreren.sdk.ui.SliderViewModel
import com.calreren.sdk.ui.SwitchViewModel
import com.calreren.sdk.ui.TextViewModel
import com.calreren.sdk.ui.VideoViewModel
import com.calreren.sdk.ui.WebViewModel
import com.calreren.sdk.ui.ZoomableImageViewModel

@Composable
fun JGOLayer(viewModel: LayerViewModel) {
    // The branches are checked from top to bottom, and the first `is` match wins. If one view
    // model type ever extends another, the order of these branches decides which renderer is used.
    // A view model that matches none of these types draws nothing here, because this `when` is a
    // statement and has no else branch.
    when (viewModel) {
        is BoxViewModel -> JGOBoxLayer(viewModel)
        is IncludeViewModel -> JGOIncludeLayer(viewModel)
        is TextViewModel -> JGOTextLayer(viewModel)
        is ImageViewModel -> JGOImageLayer(viewModel)
        is GradientViewModel -> JGOGradientLayer(viewModel)
        is RadialGradientViewModel -> JGORadialGradientLayer(viewModel)
        is JGOReplicatorViewModel -> JGOReplicatorLayer(viewModel)
        is WebViewModel -> JGOWebLayer(viewModel)
        is VideoViewModel -> JGOVideoLayer(viewModel)
        is JGOTextFieldViewModel -> JGOTextFieldLayer(viewModel)
        is AnnulusViewModel -> JGOAnnulusLayer(viewModel)
        is BarcodeViewModel -> JGOBarcodeLayer(viewModel)
        is PagerViewModel -> JGOPagerLayer(viewModel)
        is ZoomableImageViewModel -> JGOZoomableImageLayer(viewModel)
        is SliderViewModel -> JGOSliderLayer(viewModel)
        is SwitchViewModel -> JGOSwitchLayer(viewModel)
        is LoadingViewModel -> JGOLoadingLayer(viewModel)
        is PdfViewModel -> JGOPDFLayer(viewModel)
        is SignatureViewModel -> JGOSignatureLayer(viewModel)
    }
}
