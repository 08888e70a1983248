package com.calreren.sdk.infra

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.ui.ShareData

interface ActionHost {
    fun getAction(params: ActionParams): ActionHandler?

    /**
     * The share action takes ShareData, as a suspending function.
     */
    val shareAction: (suspend (ShareData) -> Unit)?
}
