/*
 * Wraps a suspending lambda as an ActionHandler, invoked on each perform.
 */
package com.calreren.sdk.actiondata

class SuspendActionHandler(val block: suspend (ActionContext) -> Unit) : ActionHandler {
    override suspend fun perform(context: ActionContext) {
        block.invoke(context)
    }

}
