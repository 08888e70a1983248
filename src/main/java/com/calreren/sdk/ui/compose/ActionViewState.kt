package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.box.ImageSource
import com.calreren.sdk.ui.AnimatedView
import com.calreren.sdk.ui.ZoomableImageViewModel

/**
 * View state structure to manage AnimatedView properties
 * Constructor args:
 *  - Object reference to view model (generic)
 */
class ActionViewState: BaseViewState<ZoomableImageViewModel>, AnimatedView {
    /**
     * Holds the source passed to setAnimationSource. It is null initially and after a null is
     * passed.
     */
    val actionTarget = mutableStateOf<ImageSource?>(null)

    constructor(viewModel: ZoomableImageViewModel) : super(viewModel)

    override fun setAnimationSource(source: ImageSource?) {
        actionTarget.value = source
    }

    override fun startAnimation() {

    }

}
