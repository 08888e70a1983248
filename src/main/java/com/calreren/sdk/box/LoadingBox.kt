package com.calreren.sdk.box

import com.calreren.sdk.network.models.JGOLoadingBoxModel
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.ui.LoadingViewModel

 /**
  * Size is that of a default circular progress indicator (40 dp). The requested size spec and expression
  * context are ignored.
  */
 class LoadingBox(
    params: JGOBox.Parameters<JGOLoadingBoxModel>
) : JGOBox(params), LoadingViewModel {


    override fun provideContentWidth(size: ValueSpec, context: JGOExpressionContext): Float = 40f

    override fun provideContentHeight(size: ValueSpec, context: JGOExpressionContext): Float = 40f
}
