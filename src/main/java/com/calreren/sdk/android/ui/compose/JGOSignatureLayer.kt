/*
 * Hosts a SignatureView inside Compose for a SignatureViewModel and reports finished strokes
 * through onDraw. The view created by the factory is kept in remembered state, so the save and
 * clear callbacks given to rememberCaptureViewState can reach it. Until the factory has run, pad
 * is null and both callbacks do nothing. Pen widths and color are reapplied from state on every
 * update.
 */
package com.calreren.sdk.android.ui.compose

import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.calreren.sdk.ui.SignatureViewModel
import com.calreren.sdk.ui.compose.commonModifier
import com.calreren.sdk.ui.compose.rememberCaptureViewState
import com.calreren.sdk.util.JGOAndroidFileUtils
import com.github.gcacace.signaturepad.views.SignaturePad
import androidx.compose.ui.graphics.toArgb
import com.calreren.sdk.ui.compose.toColor

@Composable
fun JGOSignatureLayer(viewModel: SignatureViewModel) {
    val context = LocalContext.current
    var pad by remember { mutableStateOf<SignaturePad?>(null) }
    // saveImage yields null when no pad or bitmap exists, and uses a quality of 1f when options is
    // null.
    val state = rememberCaptureViewState(
        viewModel,
        saveImage = { options -> pad?.signatureBitmap?.let { bm ->
            JGOAndroidFileUtils.saveBitmapToFile(
                context,
                bm,
                options?.quality ?: 1f)
        } },
        clear = { pad?.clear() })

    // When the state is hidden, AndroidView leaves composition and the pad's drawing is not kept
    // here.
    if (state.isVisible()) {
        val modifier = state.commonModifier()

        AndroidView(
            factory = { ctx ->
                val view = SignatureView(ctx, viewModel::onDraw)
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                pad = view
                view
            },
            modifier = modifier,
            update = { view ->
                // configure the view here
                view.setMinWidth(state.minLineWidth.value.toFloat())
                view.setMaxWidth(state.maxLineWidth.value.toFloat())
                view.setPenColor(state.penColor.value.toColor().toArgb())
            }
        )
    }
}
