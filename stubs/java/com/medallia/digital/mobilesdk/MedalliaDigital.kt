// Stand-in for the Medallia Digital SDK (init with a token provider, custom parameters, forms),
// which this build doesn't bundle. The form shown is recorded with the parameters it got.
package com.medallia.digital.mobilesdk

import android.app.Application

object MedalliaDigital {
    var token: String? = null
        private set
    val customParameters = HashMap<String, Any>()
    val shownForms = mutableListOf<Pair<String, Map<String, Any>>>()

    fun init(application: Application, tokenProvider: () -> String?) {
        token = requireNotNull(tokenProvider()) { "Missing API token" }
    }

    fun setCustomParameters(params: Map<String, Any>) {
        customParameters.putAll(params)
    }

    fun showForm(formId: String) {
        checkNotNull(token) { "SDK not initialized" }
        shownForms += formId to HashMap(customParameters)
    }
}
