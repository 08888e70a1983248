/*
 * Wraps an action handler, forwarding perform unchanged and making toString report the params'
 * action type name.
 */
package com.calreren.sdk.integration.igt

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.SdkServices

class JGOIGTExtensionActionWrapper(
    val block: ActionHandler,
    val params: ActionParams
) : ActionHandler {
    override fun toString(): String = this.params.actionType.name
    override suspend fun perform(services: SdkServices): Any? = this.block.perform(services)
}
