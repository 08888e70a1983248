package com.calreren.sdk.actiondata

import android.net.Uri
import com.calreren.sdk.ExternalAction
import com.calreren.sdk.util.DataUri
import com.calreren.sdk.box.params.JGONodeAttributeValueType

/**
 * Downloads the file at the provided URI.
 *
 * Parameters:
 * - Download URL (uri)
 * - File name (optional, derived from the URI if omitted)
 */
class JGOADDownload(val params: ActionParams) : ActionHandler {
    override suspend fun perform(services: SdkServices) {
        // Trimmed so that a whitespace-only URI counts as missing.
        val uriString = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)?.trim()
        if (uriString.isNullOrBlank()) {
            services.logger.warn("DOWNLOAD", null) { "Error: URI required" }
            return
        }

        // A non-blank explicit name wins. Otherwise a data URI supplies its own name, and any
        // other URI gives its last path segment.
        val fileName: String? =
            params.createValueProvider(1).getValue(JGONodeAttributeValueType.StringType)
                ?.trim()
                ?.takeIf { it.isNotBlank() }
                ?: run {
                    val dataUri = DataUri.parse(uriString)
                    if (dataUri != null) dataUri.fileName else Uri.parse(uriString).lastPathSegment
                }

        // Either source can yield null or blank. In that case the download is refused rather than
        // launched without a name.
        if (fileName.isNullOrBlank()) {
            services.logger.error("JGOADDownload", null) { "Could not determine filename for download" }
            return
        }

        // The loading token is released once the launch finishes, whether or not it succeeded.
        val loading = services.loading.show()
        try {
            services.intents.launch(
                ExternalAction.Download(uriString, fileName),
            )
        } finally {
            loading.cancel()
        }
    }

    override fun toString(): String = "DOWNLOAD"
}
