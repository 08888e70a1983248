/*
 * Opens a URL from the action's parameters, with optional toolbar color, foreground color and
 * back-button text, by building an ExternalAction.Uri and running doHttpAction on the executor's
 * foreground dispatcher. doHttpAction logs the URL and, for the "trop" property, rewrites one
 * fixed scheme URL into a launch link that carries user variables. It then tries to launch the
 * result. When launching fails, two property-specific fallbacks call doHttpAction again with a web
 * URL; otherwise the failure goes to onFailureToLaunch.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.ExternalAction
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.report.JGOReportEventType
import io.ktor.util.encodeBase64
import kotlinx.coroutines.withContext
import com.calreren.sdk.property.PropertyCode
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.util.HexColor

class JGOADExternalUrl(
    val params: ActionParams
) : ActionHandler {

    override suspend fun perform(
        services: SdkServices
    ) {
        val url = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)
        if (url.isNullOrBlank()) {
            services.report.logError(
                JGOReportEventType.HTTP,
                "URL is invalid"
            )
            return
        }

        val intent = ExternalAction.Uri(
            uri = url,
            toolbarColor = HexColor.parseOrNull(params.createValueProvider(1).getValue(JGONodeAttributeValueType.StringType)),
            foregroundColor = HexColor.parseOrNull(params.createValueProvider(2).getValue(JGONodeAttributeValueType.StringType)),
            backButtonText = params.createValueProvider(3).getValue(JGONodeAttributeValueType.StringType)
        )

        // Launch on the executor's dispatcher and wait for it
        withContext(services.executor.foregroundDispatcher) {
            doHttpAction(
                box = params.box,
                intent = intent,
                services = services
            )
        }
    }

    override fun toString() = "EXTERNAL_TRIGGER>mUrl:${params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)}"

    companion object {
        /**
         * Re-checks for a blank URI because callers can pass an intent that perform did not build.
         * Each recursive call below passes an https URI. That URI meets neither the rewrite
         * condition nor either fallback condition, so the recursion stops after one level.
         */
        suspend fun doHttpAction(
            box: JGOBox,
            intent: ExternalAction.Uri,
            services: SdkServices
        ) {
            val url = intent.uri
            if(url.isBlank()) {
                services.report.logError(
                    JGOReportEventType.HTTP,
                    "URL is invalid"
                )
                return
            }

            val extra = mutableMapOf<String, String>()
            extra["url"] = url
            services.report.logInfoWithEntries(
                JGOReportEventType.HTTP,
                "launch url",
                extra
            )

            var mutableIntent = intent
            // The "ddaz" fallback compares against this active code, while the "trop" checks ask
            // hasProperty instead.
            val propertyCode = services.propertyManager.activePropertyCode

            if (services.propertyManager.hasProperty(PropertyCode("trop")) && url == "vendor-tw://") {
                // Missing or non-String variables become empty strings, so the JSON always has all
                // four fields.
                val patronId = services.variableRepository.getVariableValue("patronId") as? String ?: ""
                val casino = services.variableRepository.getVariableValue("Casino") as? String ?: ""
                val accNum = services.variableRepository.getVariableValue("AccNum") as? String ?: ""
                val lastName = services.variableRepository.getVariableValue("LName") as? String ?: ""
                val info =
                    """{"userId":"${patronId}","propId":"${casino}","tropAdvID":"${accNum}","lastName":"${lastName}","source":"Vendor"}"""
                val base64 = info.toByteArray().encodeBase64()
                mutableIntent = intent.copy(uri = "${url}appLaunch?data=${base64}")
            }

            // Success!  bail now
            if (services.intents.launchIfPossible(mutableIntent)) {
                return
            }

            if (
                propertyCode.code == "ddaz" &&
                url.startsWith("ddc://")
            ) {
                // The app isn't installed: fall back to its Play Store listing
                doHttpAction(
                    box,
                    mutableIntent.copy(uri = "https://play.google.com/store/apps/details?id=com.ddi&hl=en"),
                    services
                )
                return
            }

            val launchedUrl = mutableIntent.uri
            if (
                services.propertyManager.hasProperty(PropertyCode("trop")) &&
                launchedUrl.startsWith("vendor-tw://appLaunch?")
            ) {
                val fallbackUri = "https://campaign.partner.example/462793601" + launchedUrl.substring(21)
                doHttpAction(box,
                    mutableIntent.copy(uri = fallbackUri),
                    services)
                return
            }

            // Reached only when the launch failed and neither fallback applied.
            services.intents.onFailureToLaunch(mutableIntent)
        }
    }
}
