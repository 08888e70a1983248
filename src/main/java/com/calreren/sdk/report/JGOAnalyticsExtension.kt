/*
 * Base for analytics extensions: the ActionHost share action and action lookup are fixed to null,
 * so subclasses supply only onEvent.
 */
package com.calreren.sdk.report

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.ui.ShareData

/**
 * Hook for analytics extensions
 */
abstract class JGOAnalyticsExtension : ActionHost {
    abstract fun onEvent()
    final override val shareAction: (suspend (ShareData) -> Unit)? get() = null
    final override fun getAction(params: ActionParams): ActionHandler? = null
}
