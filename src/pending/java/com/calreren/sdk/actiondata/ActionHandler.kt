package com.calreren.sdk.actiondata

/**
 * One action's work. The action queue runs perform with the services and caches a result that
 * isn't Unit under the action's type.
 */
interface ActionHandler {
    suspend fun perform(services: SdkServices): Any?
}

typealias ActionContext = SdkServices
typealias JGOSdkServices = SdkServices
typealias JGOAction = ActionHandler

/** Builds a handler from a block that gets the services both as receiver and as argument. */
fun JGOAction(block: suspend SdkServices.(SdkServices) -> Unit): ActionHandler =
    JGOActionKtJGOAction1 { block(it, it) }
