package com.calreren.sdk.inspector

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.infra.JGOAndroidExtensionContext
import com.calreren.sdk.ui.ShareData
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * The inspector on the device: an `inspect` link opens the live box tree at [root] and starts the
 * log of the requests the app makes from then on.
 */
class JGOLocalInspectorExtension(extensionContext: JGOAndroidExtensionContext) : JGOInspectorExtension {
    private val context = extensionContext.base
    var target: String? = null
        private set
    var root: JGOAppInspector.InspectorNode? = null
        private set
    val requests = MutableStateFlow<List<JGOAppInspector.NetworkRequest>>(emptyList())
    private var requestLog: Job? = null

    override fun accept(text: String) {
        target = text
        root = context.inspector.rootNode()
        requestLog?.cancel()
        requestLog = context.executor.launchInBackground {
            context.inspector.networkRequests.collect { request -> requests.update { it + request } }
        }
    }

    override fun getAction(params: ActionParams): ActionHandler? = null

    override val shareAction: (suspend (ShareData) -> Unit)? = null
}
