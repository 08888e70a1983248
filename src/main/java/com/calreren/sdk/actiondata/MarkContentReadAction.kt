package com.calreren.sdk.actiondata

class MarkContentReadAction(val params: ActionParams) : ActionHandler {
    override suspend fun perform(context: ActionContext) {
        // The content id is param 1 (args[2]) and the flag is param 0. With args of size 1, the
        // content is marked read.
        context.variableMonitor.setContentRead(
            contentId = params.createValueProvider(1).getContentId(),
            value = isComplete()
        )
    }

    // true when no flag argument is given or the flag is set
    fun isComplete() =
        params.model.args.size - 1 <= 0 || params.createValueProvider(0).getBoolean() == true

    override fun toString(): String =
        "MARK_CONTENT_READ>${isComplete()},cId=${params.createValueProvider(1).getContentId()}"
}
