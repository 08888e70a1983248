package com.calreren.sdk.network

import com.calreren.sdk.inspector.JGOAppInspector
import io.ktor.client.plugins.observer.ResponseObserver
import kotlinx.coroutines.flow.MutableStateFlow

// Records each response on the inspector's entry for the request, when the request is tracked
class JGOHttpClientResponseObserver(
    private val http: JGOHttp,
) : (ResponseObserver.Config) -> Unit {
    override fun invoke(config: ResponseObserver.Config) {
        // Only requests carrying the network-request attribute are recorded. Untracked requests
        // are skipped.
        config.onResponse { response ->
            val owner = response.call.attributes.getOrNull(http.logEntryKey)
            // The cast requires responses to be a MutableStateFlow. Anything else throws
            // ClassCastException here.
            if (owner != null) {
                (owner.responses as MutableStateFlow<JGOAppInspector.NetworkRequest.Response?>).value =
                    JGOAppInspector.NetworkRequest.from(response)
            }
        }
    }
}
