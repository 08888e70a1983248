/*
 * Reads a URL from the first action parameter, trims it, and registers it with the event source
 * monitor for the box's current scene; a blank URL is only logged.
 */
package com.calreren.sdk.actiondata

class JGOADSSE(private val params: ActionParams) : ActionHandler {
    override suspend fun perform(m: ActionContext) {
        val url = params.createValueProvider(0)
            .getString()
            ?.trim()

        if (url.isNullOrBlank()) {
            m.logger.debug("JGOADSSE", null) { "Error: URL required" }
        } else {
            m.eventSourceMonitor.add(
                params.box.params.scene,
                url,
            )
        }
    }

    override fun toString(): String = "SSE"
}
