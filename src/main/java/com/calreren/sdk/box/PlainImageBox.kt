package com.calreren.sdk.box

import com.calreren.sdk.network.models.JGOImageBoxModel
import com.calreren.sdk.ui.ImageViewModel

/**
 * BoxFactory uses this for images whose zoomable value is not truthy. It adds nothing to
 * JGOImageBox.
 */
class PlainImageBox(
    params: JGOBox.Parameters<JGOImageBoxModel>,
) : JGOImageBox(params), ImageViewModel
