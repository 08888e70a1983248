/*
 * Builds a JavaScript call that passes one requested SDK value to the page's setCalrerenData
 * function as JSON text. The method chooses the value by data type from the property manager, the
 * uuid provider, the stored location or the player store. When nothing is stored, it sends an
 * empty string plus an error field.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.JGOSDKDataType
import com.calreren.sdk.persistent.JGOSettingsRepository
import com.calreren.sdk.persistent.SettingsStore
import com.calreren.sdk.property.JGOPropertyManager

class JsDataBuilder(
    private val propertyManager: JGOPropertyManager,
    private val deviceTokenProvider: JGOUuid,
    private val locationStore: JGOSettingsRepository,
    private val playerStore: SettingsStore,
) {

    /**
     * Type matching ignores case, and requested_data_type repeats the argument exactly as given.
     * For example, if LOCATION's json name is location and the stored position is 1.5, 2.5, the
     * result is setCalrerenData('{"requested_data_type":"location", "location":"1.5,2.5"}').
     */
    internal fun buildDataScript(dataType: String): String {
        var type = dataType
        var data = ""

        if (type.equals(JGOSDKDataType.API_KEY.jsonName, ignoreCase = true)) {
            data = "\"${propertyManager.activeProperty.apiKey}\""
        } else if (type.equals(JGOSDKDataType.DEVICE_TOKEN.jsonName, ignoreCase = true)) {
            data = "\"${deviceTokenProvider.getUuid()}\""
        } else if (type.equals(JGOSDKDataType.LOCATION.jsonName, ignoreCase = true)) {
            val state = locationStore.storedLocation
            if (state != null) {
                data = "\"${state.latitude},${state.longitude}\""
                // A location-extra key is added next to the coordinates only when extraIfValid
                // returns non-null.
                val extra = state.extraIfValid()
                if (extra != null) {
                    data += ", \"location-extra\": \"$extra\""
                }
            } else {
                data = "\"\""
                data += ", \"error\":\"no location data available\""
            }
        } else if (type.equals(JGOSDKDataType.PLAYER_INFO.jsonName, ignoreCase = true)) {
            data = if (!playerStore.playerId.isNullOrEmpty()) {
                "\"${playerStore.playerId}\""
            } else {
                "\"\", \"error\":\"no playerid available\""
            }
            // Player info is sent under the key playerid instead of the requested type, while
            // requested_data_type still repeats the original argument.
            type = "playerid"
        } else if (type.equals(JGOSDKDataType.SESSION_KEY.jsonName, ignoreCase = true)) {
            data = if (!playerStore.userSessionKey.isNullOrEmpty()) {
                "\"${playerStore.userSessionKey}\""
            } else {
                "\"\", \"error\":\"no session key available\""
            }
        }

        return "setCalrerenData('{\"requested_data_type\":\"$dataType\", \"$type\":$data}')"
    }
}
