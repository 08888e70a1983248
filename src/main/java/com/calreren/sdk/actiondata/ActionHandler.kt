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

/** Wraps a suspend block as the Java LambdaAction, whose block is the compiled form of one. */
@Suppress("UNCHECKED_CAST")
fun LambdaAction(block: suspend (SdkServices) -> Any?): LambdaAction =
    LambdaAction(block as (SdkServices, kotlin.coroutines.Continuation<Any?>) -> Any?)

/** Builds a handler from a block that gets the services both as receiver and as argument. */
fun JGOAction(block: suspend SdkServices.(SdkServices) -> Unit): ActionHandler =
    SuspendActionHandler { block(it, it) }
