/*
 * Holds which image to draw and how it is placed, scaled and tiled, as Compose snapshot state. The
 * view model writes it through the ImageView2 setters, and any composable reading these fields
 * recomposes when they change.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.box.ImageSource
import com.calreren.sdk.box.JGOImageBox
import com.calreren.sdk.box.JGOImageGravity
import com.calreren.sdk.ui.ImageView2
import com.calreren.sdk.ui.ImageViewModel

/**
 * View state structure to manage ImageView2 properties
 * Constructor args:
 *  - Object reference to view model (generic)
 */
class ImageBoxViewState: BaseViewState<ImageViewModel>, ImageView2 {

    val imageSource = mutableStateOf<ImageSource?>(null)
    /**
     * Scaling mode, CONTAIN until setImage runs; setImage fills it from its imageSize argument.
     */
    val imageGravity = mutableStateOf<JGOImageGravity>(JGOImageGravity.CONTAIN)
    val imagePosition = mutableStateOf<JGOImageBox.ImagePosition>(JGOImageBox.ImagePosition.CENTER)
    val imageRepeat = mutableStateOf<JGOImageBox.ImageRepeat>(JGOImageBox.ImageRepeat.NONE)

    constructor(viewModel: ImageViewModel) : super(viewModel)

    override fun setImage(
        imagePosition: JGOImageBox.ImagePosition,
        imageSize: JGOImageGravity,
        repeat: JGOImageBox.ImageRepeat
    ) {
        this.imagePosition.value = imagePosition
        this.imageGravity.value = imageSize
        this.imageRepeat.value = repeat
    }

    /**
     * A null source is stored as is, so readers must handle a missing image.
     */
    override fun setImageSource(source: ImageSource?) {
        this.imageSource.value = source
    }

}
