package com.calreren.sdk.actiondata

import androidx.activity.q
import androidx.appcompat.widget.n_2
import com.calreren.sdk.ExternalAction
import com.calreren.sdk.util.DataUri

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
        val uriString = q.v1(params.createValueProvider(0))?.trim()
        if (uriString.isNullOrBlank()) {
            services.logger.warn("DOWNLOAD", null) { "Error: URI required" }
            return
        }

        // A non-blank explicit name wins. Otherwise a data URI supplies its own name, and any
        // other URI goes through n_2.N0.
        val fileName: String? =
            q.v1(params.createValueProvider(1))
                ?.trim()
                ?.takeIf { it.isNotBlank() }
                ?: run {
                    val dataUri = DataUri.parse(uriString)
                    if (dataUri != null) dataUri.fileName else n_2.N0(uriString)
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
                action = ExternalAction.Download(uriString, fileName),
            )
        } finally {
            loading.cancel()
        }
    }

    override fun toString(): String = "DOWNLOAD"
}
