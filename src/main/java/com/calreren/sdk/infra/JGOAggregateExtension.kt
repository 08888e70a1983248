package com.calreren.sdk.infra

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.ui.ShareData

/**
 * Combines a list of extensions into one
 *
 * @property extensions extensions that will be searched when an action is called
 */
open class JGOAggregateExtension(val extensions: List<ActionHost>) : ActionHost {
    /**
     * The first extension, in list order, that returns a handler wins and later ones are not
     * asked. Returns null when none handles the params.
     */
    final override fun getAction(params: ActionParams): ActionHandler? {
        extensions.forEach { extension ->
            extension.getAction(params)?.let { action -> return action }
        }
        return null
    }

    /**
     * Same first-match rule as getAction, re-scanned on every read of the property.
     */
    final override val shareAction: (suspend (ShareData) -> Unit)?
        get() {
            extensions.forEach { extension ->
                extension.shareAction?.let { share -> return share }
            }
            return null
        }
}
