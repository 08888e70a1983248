/*
 * Data holder that pairs an optional action type, taken from the ActionItem interface, with an
 * ActionHandler.
 */
package com.calreren.sdk.actiondata

data class ProgrammaticActionItem(
    override val actionType: JGOActionType?,
    val action: ActionHandler,
) : ActionItem
