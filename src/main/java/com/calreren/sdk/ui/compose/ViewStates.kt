/*
 * Compose helpers that create, link and dispose the view state for each kind of box view model.
 * The generic rememberViewState keys everything on the view model instance. Building the state
 * links it to the box, entering the composition starts the box, and leaving the composition or
 * switching to another view model stops and releases it. The typed overloads only choose which
 * state class each view model gets.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import com.calreren.sdk.ui.AnnulusViewModel
import com.calreren.sdk.ui.BarcodeViewModel
import com.calreren.sdk.ui.BoxViewModel
import com.calreren.sdk.ui.GradientViewModel
import com.calreren.sdk.ui.ImageViewModel
import com.calreren.sdk.ui.IncludeViewModel
import com.calreren.sdk.ui.JGOTextFieldViewModel
import com.calreren.sdk.ui.LifecycleAware
import com.calreren.sdk.ui.LoadingViewModel
import com.calreren.sdk.ui.PdfViewModel
import com.calreren.sdk.ui.RadialGradientViewModel
import com.calreren.sdk.ui.SignatureViewModel
import com.calreren.sdk.ui.CaptureOptions
import com.calreren.sdk.ui.SliderViewModel
import com.calreren.sdk.ui.SwitchViewModel
import com.calreren.sdk.ui.TextViewModel
import com.calreren.sdk.ui.VideoViewModel
import com.calreren.sdk.ui.ViewBindable
import com.calreren.sdk.ui.WebViewModel
import com.calreren.sdk.ui.ZoomableImageViewModel

/**
 * The view state lives as long as the view model stays in the composition: it is linked to the
 * box when first built, the box is started while shown, and stopped and released on leaving.
 */
@Composable
fun <VM, S : BaseViewState<VM>> VM.rememberViewState(factory: (VM) -> S): S
    where VM : LifecycleAware, VM : ViewBindable<*> {
    // Keyed on the view model, so a new view model gets a new state and a fresh link, while
    // recomposition reuses the existing one.
    val state = remember(this) { factory(this).also { setLinkedView(it) } }
    // The key matches the remember above, so start and stop pair with the state's lifetime; a new
    // view model disposes the old effect first.
    DisposableEffect(this) {
        onStart()
        onDispose {
            // Stop comes before release, mirroring the start that follows linking.
            onStop()
            release()
        }
    }
    return state
}

/**
 * Plain-argument form of the extension above. The JVM name keeps it apart from the extension,
 * which compiles to the same parameter list.
 */
@Composable
@JvmName("rememberViewStateOf")
fun <VM, S : BaseViewState<VM>> rememberViewState(viewModel: VM, factory: (VM) -> S): S
    where VM : LifecycleAware, VM : ViewBindable<*> = viewModel.rememberViewState(factory)

/**
 * Each typed overload fixes the state class for one view model type. Overload resolution uses the
 * static type, so the most specific view model type decides the state.
 */
@Composable
fun rememberViewState(viewModel: BoxViewModel) = viewModel.rememberViewState { EdgeInsetsViewState(it) }

@Composable
fun rememberViewState(viewModel: TextViewModel) = viewModel.rememberViewState { TextBoxViewState(it) }

@Composable
fun rememberViewState(viewModel: ImageViewModel) = viewModel.rememberViewState { ImageBoxViewState(it) }

@Composable
fun rememberViewState(viewModel: ZoomableImageViewModel) = viewModel.rememberViewState { ActionViewState(it) }

@Composable
fun rememberViewState(viewModel: IncludeViewModel) = viewModel.rememberViewState { OptionViewState(it) }

@Composable
fun rememberViewState(viewModel: GradientViewModel) = viewModel.rememberViewState { ComposeViewModelHost(it) }

@Composable
fun rememberViewState(viewModel: RadialGradientViewModel) = viewModel.rememberViewState { RadialGradientViewState(it) }

@Composable
fun rememberViewState(viewModel: AnnulusViewModel) = viewModel.rememberViewState { ComposeViewModelState(it) }

@Composable
fun rememberViewState(viewModel: BarcodeViewModel) = viewModel.rememberViewState { BarcodeSettingsModel(it) }

@Composable
fun rememberViewState(viewModel: LoadingViewModel) = viewModel.rememberViewState { ColorViewState(it) }

@Composable
fun rememberViewState(viewModel: PdfViewModel) = viewModel.rememberViewState { ButtonViewState(it) }

@Composable
fun rememberViewState(viewModel: VideoViewModel) = viewModel.rememberViewState { VideoViewState(it) }

@Composable
fun rememberViewState(viewModel: JGOTextFieldViewModel) = viewModel.rememberViewState { TextFieldViewState(it) }

@Composable
fun rememberViewState(viewModel: SliderViewModel) = viewModel.rememberViewState { SliderViewState(it) }

@Composable
fun rememberViewState(viewModel: SwitchViewModel) = viewModel.rememberViewState { SwitchViewState(it) }

@Composable
fun rememberWebViewState(viewModel: WebViewModel) = viewModel.rememberViewState { WebViewState(it) }

/**
 * Signature states also take the callbacks that save the drawing and clear it. They are captured
 * only on first build, since the factory runs only then.
 */
@Composable
fun rememberCaptureViewState(
    viewModel: SignatureViewModel,
    saveImage: suspend (CaptureOptions?) -> String?,
    clear: () -> Unit,
) = viewModel.rememberViewState { SignatureViewState(it, saveImage, clear) }
