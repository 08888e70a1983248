/*
 * Forwards the custom-parameter entry of a variables map to the extension as a string-keyed map,
 * and does nothing when the entry is absent.
 */
package com.calreren.sdk.integration.medallia

import com.calreren.sdk.network.models.JGOValueModel

class CustomParamsHandler(
        private val extension: JGOMedalliaExtension
) : (Map<String, JGOValueModel>) -> Unit {

    override fun invoke(variables: Map<String, JGOValueModel>) {
        val customParams = variables[JGOMedalliaExtension.SCENE_GLOBAL_CUSTOM_PARAMS]
        if (customParams != null) {
            // A value that is not a map gives an empty map, and entries with a null key or value
            // are dropped, so {1: "a", 2: null} becomes {"1": "a"}.
            val customParamsMap = (customParams.value as? Map<*, *>)?.mapNotNull {
                val key = it.key
                val value = it.value
                if (key != null && value != null) {
                    key.toString() to value
                } else {
                    null
                }
            }?.toMap() ?: mapOf()

            val setCustomParameters: () -> String = {
                "Setting ${customParamsMap.size} custom parameters"
            }

            extension.logger.verbose("JGOMedalliaExtension", setCustomParameters)
            extension.setCustomParameters(customParamsMap)
        }
    }
}
