package com.calreren.sdk.box

import com.calreren.sdk.network.models.JGOLoadingBoxModel
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.ui.BaseView
import com.calreren.sdk.ui.BoxViewBinder
import com.calreren.sdk.ui.DividerView
import loading.indicator.metrics.IndicatorMetrics

 /**
  * Size comes only from the default indicator metrics. The requested size spec and expression
  * context are ignored.
  */
 class LoadingBox(
    params: JGOBox.Parameters<JGOLoadingBoxModel>
) : JGOBox(params), BoxViewBinder {


    /**
     * The view must be a DividerView, or the cast throws ClassCastException.
     */
    override fun bindView(view: BaseView) {
        return super.bindView(view as DividerView)
    }

    public override fun measureWidth(size: ValueSpec, context: JGOExpressionContext): Float {
        return IndicatorMetrics.defaultMetrics().width
    }

    public override fun measureHeight(size: ValueSpec?, context: JGOExpressionContext): Float {
        return IndicatorMetrics.defaultMetrics().height
    }
}
