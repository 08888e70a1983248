/*
 * Shows a share dialog filled from the action's parameters, waits for the destination the user
 * picks, and logs a report event for that destination. buildShareData reads parameter slots 0 to 4
 * as strings. It encodes the screenshot slot through the scene's URL factory and adds a store URL
 * built from that factory's initial scheme. perform calls buildShareData once for the dialog and
 * again for the report text, so the value providers are read twice per run.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.ui.JGODialog
import com.calreren.sdk.ui.JGOShareDestination
import com.calreren.sdk.ui.ShareData
import com.calreren.sdk.box.params.JGONodeAttributeValueType

class JGOADShare(
    private val params: ActionParams
) : ActionHandler {
    override suspend fun perform(context: ActionContext) {
        val result = context.dialogs.await(
            JGODialog.Share(shareData = buildShareData())
        )

        // Each known destination has its own event type; UNKNOWN or a null dialog result falls
        // back to the generic SHARE event.
        val reportType: JGOReportEventType = when (result) {
            JGOShareDestination.FACEBOOK -> JGOReportEventType.SHARE_FACEBOOK
            JGOShareDestination.TWITTER -> JGOReportEventType.SHARE_TWITTER
            JGOShareDestination.EMAIL -> JGOReportEventType.SHARE_EMAIL
            JGOShareDestination.SMS -> JGOReportEventType.SHARE_SMS
            JGOShareDestination.UNKNOWN, null -> JGOReportEventType.SHARE
        }

        val shareData = buildShareData()
        // Null and blank fields are dropped before joining, so title "A", a blank description and
        // URL "u" give "A;u".
        context.report.logInfo(
            reportType,
            listOf(
                shareData.title,
                shareData.description,
                shareData.contentUrl,
            ).filterNot { it.isNullOrBlank() }.joinToString(";")
        )
    }

    private fun buildShareData(): ShareData {
        val title = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)
        val description = params.createValueProvider(1).getValue(JGONodeAttributeValueType.StringType)
        val contentUrl = params.createValueProvider(2).getValue(JGONodeAttributeValueType.StringType)

        // Slot 3 is encoded only when it yields a value; a null screenshot stays null in
        // ShareData.
        val screenShotUrl = params.createValueProvider(3).getValue(JGONodeAttributeValueType.StringType)?.let { image ->
            params.box.params.scene.context.urlFactory.encodeUrl(image)
        }
        val twitterMessage = params.createValueProvider(4).getValue(JGONodeAttributeValueType.StringType)
        // The store URL ignores the parameter slots and depends only on the URL factory's initial
        // scheme.
        val appUrl = params.box.params.scene.context.urlFactory.let { "https://store.example/a/${it.initialProperty.scheme}/store" }

        return ShareData(
            title = title,
            description = description,
            contentUrl = contentUrl,
            imageUrl = screenShotUrl,
            twitter = twitterMessage,
            storeUrl = appUrl,
        )
    }

    /**
     * Builds fresh share data on every call, so printing re-reads all parameter slots.
     */
    override fun toString(): String = "SHARE>${buildShareData()}"
}
