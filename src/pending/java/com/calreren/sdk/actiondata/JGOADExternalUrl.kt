package com.calreren.sdk.actiondata

import androidx.activity.q
import com.calreren.sdk.ExternalAction
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.report.JGOReportEventType
import io.ktor.util.encodeBase64
import kotlinx.coroutines.withContext
import properties.PropertyCode

class JGOADExternalUrl(
    val params: ActionParams
) : ActionHandler {

    override suspend fun perform(
        services: SdkServices
    ) {
        // Unlike the SMS number, the url is not trimmed, so surrounding spaces reach the launch.
        val url = q.v1(params.createValueProvider(0))
        if (url.isNullOrBlank()) {
            services.report.logError(
                type = JGOReportEventType.HTTP,
                code = "URL is invalid"
            )
            return
        }

        val intent = ExternalAction.Uri(
            uri = url,
            showConfirmation = q.a1(params.createValueProvider(1)),
            allowPaidCalling = q.a1(params.createValueProvider(2)),
            source = q.v1(params.createValueProvider(3))
        )

        // Launch on the executor's dispatcher and wait for it
        withContext(services.executor.dispatcher()) {
            doHttpAction(
                box = params.box,
                intent = intent,
                services = services
            )
        }
    }

    override fun toString() = "EXTERNAL_TRIGGER>mUrl:${q.v1(params.createValueProvider(0))}"

    companion object {
        suspend fun doHttpAction(
            box: JGOBox,
            intent: ExternalAction.Uri,
            services: SdkServices
        ) {
            val url = intent.uri
            // Checked again here because doHttpAction is also entered recursively with replacement
            // URIs.
            if(url.isBlank()) {
                services.report.logError(
                    type = JGOReportEventType.HTTP,
                    code = "URL is invalid"
                )
                return
            }

            val extra = mutableMapOf<String, String>()
            extra["url"] = url
            services.report.logEvent(
                type = JGOReportEventType.HTTP,
                extra = extra,
                code = "launch url"
            )

            var mutableIntent = intent
            val propertyCode = services.propertyManager.activePropertyCode

            if (services.propertyManager.hasProperty(PropertyCode("trop")) && url == "vendor-tw://") {
                val patronId = services.variableRepository.getVariable("patronId") as? String ?: ""
                val casino = services.variableRepository.getVariable("Casino") as? String ?: ""
                val accNum = services.variableRepository.getVariable("AccNum") as? String ?: ""
                val lastName = services.variableRepository.getVariable("LName") as? String ?: ""
                val info =
                    """{"userId":"${patronId}","propId":"${casino}","tropAdvID":"${accNum}","lastName":"${lastName}","source":"Vendor"}"""
                val base64 = info.toByteArray().encodeBase64()
                mutableIntent = ExternalAction.Uri.withUri(intent, "${url}appLaunch?data=${base64}")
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
                    ExternalAction.Uri.withUri(
                        mutableIntent, "https://play.google.com/store/apps/details?id=com.ddi&hl=en"),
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
                    ExternalAction.Uri.withUri(mutableIntent, fallbackUri),
                    services)
                return
            }

            // Reached only when the launch failed and no fallback applied.
            services.intents.handleLaunchFailure(mutableIntent)
        }
    }
}
