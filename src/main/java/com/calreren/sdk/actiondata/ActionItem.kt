package com.calreren.sdk.actiondata

/**
 * An entry of the action queue: ActionParams built from a scene, or a ProgrammaticActionItem
 * wrapping a handler.
 */
sealed interface ActionItem {
    val actionType: JGOActionType?
}
