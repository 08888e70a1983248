/*
 * Keeps the app's permission grants as instance variables in the variable repository and updates
 * them from prompt results. awaitPermissionRequest asks the PermissionRequester and passes the
 * returned level to onPermissionChanged. That method compares the level with currentAccessLevel,
 * writes the matching variables and location preferences, then emits the pair on
 * accessLevelChanges. currentAccessLevel reads those same variables back, so they are the only
 * record of state kept between calls. promptForServices walks a list of service names, marks each
 * as prompted and requests them one after another.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.persistent.JGOSettingsRepository
import com.calreren.sdk.persistent.LocationPermissionStore
import com.calreren.sdk.util.Subject
import com.calreren.sdk.util.ValueCoercion

class JGOAppPermissions(
    private val logger: JGOLogger,
    private val variableRepository: JGOVariableRepository,
    settingsRepository: JGOSettingsRepository,
    private val permissionPrompts: PermissionRequester,
    private val systemSettings: FlagSource,
) {
    /**
     * The settings repository is kept only through its LocationPermissionStore type, so only that
     * interface's calls are used on it here.
     */
    private val servicePrefs: LocationPermissionStore = settingsRepository

    private val accessLevelChanges = Subject<Pair<JGOAppPermission, JGOAccessLevel>>()
    /**
     * This is the same Subject object under a public name, so subscribers receive every pair
     * emitted at the end of onPermissionChanged.
     */
    val accessLevelChangesView: Subject<Pair<JGOAppPermission, JGOAccessLevel>> = accessLevelChanges

    /**
     * Every variable starts at false or NONE, so currentAccessLevel reports NONE for every
     * permission until onPermissionChanged writes a new value.
     */
    val locationStatus = variableRepository.createInstanceVariable(
        name = "location_status",
        valueType = JGOVariableValueType.BooleanType,
        value = false,
    )
    val pushServiceAccepted = variableRepository.createInstanceVariable(
        name = "push_service_accepted",
        valueType = JGOVariableValueType.BooleanType,
        value = false,
    )
    val locationServiceAccepted = variableRepository.createInstanceVariable(
        name = "location_service_accepted",
        valueType = JGOVariableValueType.BooleanType,
        value = false,
    )
    val cameraServiceAccepted = variableRepository.createInstanceVariable(
        name = "camera_service_accepted",
        valueType = JGOVariableValueType.BooleanType,
        value = false,
    )
    val bluetoothServiceAccepted = variableRepository.createInstanceVariable(
        name = "bluetooth_service_accepted",
        valueType = JGOVariableValueType.BooleanType,
        value = false,
    )
    val locationAuthorization = variableRepository.createInstanceVariable(
        name = "location_authorization",
        valueType = JGOVariableValueType.StringType,
        value = JGOAccessLevel.NONE.jsonValue,
    )

    suspend fun awaitPermissionRequest(
        permission: JGOAppPermission
    ): JGOAccessLevel {
        val level = permissionPrompts.requestPermission(permission)
        onPermissionChanged(permission, level)
        return level
    }

    fun currentAccessLevel(perm : JGOAppPermission): JGOAccessLevel {
        return when (perm) {
            JGOAppPermission.CAMERA -> {
                // The boolean-backed permissions can only read back as ALWAYS or NONE. Any other
                // level stored by onPermissionChanged becomes false and reads back as NONE.
                if (ValueCoercion.isTruthy(cameraServiceAccepted.value)) {
                    JGOAccessLevel.ALWAYS
                } else {
                    JGOAccessLevel.NONE
                }
            }
            JGOAppPermission.LOCATION -> {
                val json = locationAuthorization.value?.toString()
                JGOAccessLevel.values().firstOrNull {
                    it.jsonValue == json
                } ?: JGOAccessLevel.NONE
            }
            JGOAppPermission.NOTIFICATIONS -> {
                if (ValueCoercion.isTruthy(pushServiceAccepted.value)) {
                    JGOAccessLevel.ALWAYS
                } else {
                    JGOAccessLevel.NONE
                }
            }
            JGOAppPermission.BLUETOOTH -> {
                if (ValueCoercion.isTruthy(bluetoothServiceAccepted.value)) {
                    JGOAccessLevel.ALWAYS
                } else {
                    JGOAccessLevel.NONE
                }
            }
        }
    }

    fun onPermissionChanged(
        perm: JGOAppPermission,
        accessLevel: JGOAccessLevel,
    ) {
        // Returning early skips the variable writes and the emission, so reporting the same level
        // twice emits only once.
        if (accessLevel == currentAccessLevel(perm)) return

        logger.debug("JGOAppPermissions", null) {
            "${perm.name} access level is now ${accessLevel.jsonValue}"
        }

        when (perm) {
            JGOAppPermission.CAMERA -> {
                cameraServiceAccepted.updateValue(accessLevel == JGOAccessLevel.ALWAYS, true)
            }
            JGOAppPermission.LOCATION -> {
                // Only ALWAYS enables tracking. Any other level stores false, sets tracking off
                // and resets the store, while location_authorization keeps the exact level.
                val status = accessLevel == JGOAccessLevel.ALWAYS
                locationServiceAccepted.updateValue(status, true)
                servicePrefs.setTrackingEnabled(status)
                locationStatus.updateValue(status, true)
                locationAuthorization.updateValue(accessLevel.jsonValue, true)
                if (!status) {
                    servicePrefs.resetState()
                }
            }
            JGOAppPermission.NOTIFICATIONS -> {
                pushServiceAccepted.updateValue(accessLevel == JGOAccessLevel.ALWAYS, true)
            }
            JGOAppPermission.BLUETOOTH -> {
                bluetoothServiceAccepted.updateValue(accessLevel == JGOAccessLevel.ALWAYS, true)
            }
        }
        // The emission comes after the variable writes, so a subscriber that calls
        // currentAccessLevel sees the new level.
        this.accessLevelChanges.emit(Pair(perm, accessLevel))
    }

    /**
     * Names are matched case-insensitively, and unknown names are skipped. Each prompt suspends
     * until it finishes, so services are asked in list order. A repeated camera or push name
     * prompts again. A prompted variable is set only if the repository already has it.
     */
    suspend fun promptForServices(serviceNames: Collection<String>) {
        // Location and bluetooth share one prompt: only the first of them asks the user.
        var hasPromptedForForeground = false
        for (serviceName in serviceNames) {
            when (serviceName.lowercase()) {
                "camera" -> {
                    servicePrefs.markCameraPrompted()
                    variableRepository.getVariable("camera_service_prompted")?.updateValue(true, true)
                    awaitPermissionRequest(JGOAppPermission.CAMERA)
                }
                "push" -> {
                    servicePrefs.markPushPrompted()
                    variableRepository.getVariable("push_service_prompted")?.updateValue(true, true)
                    awaitPermissionRequest(JGOAppPermission.NOTIFICATIONS)
                }
                "location" -> {
                    servicePrefs.markLocationPrompted()
                    variableRepository.getVariable("location_service_prompted")?.updateValue(true, true)
                    // The flag is set even when no request was made. For example, with the list
                    // ["bluetooth", "location"], only BLUETOOTH is requested, and location is only
                    // marked as prompted.
                    if (!hasPromptedForForeground) {
                        val level = awaitPermissionRequest(JGOAppPermission.LOCATION)
                        if (level.includesForegroundAccess) {
                            // When the granted level includes foreground access, the loop waits on
                            // the flag source before handling the next name.
                            systemSettings.awaitReady()
                        }
                    }
                    hasPromptedForForeground = true
                }
                "bluetooth" -> {
                    servicePrefs.markBluetoothPrompted()
                    variableRepository.getVariable("bluetooth_service_prompted")?.updateValue(true, true)
                    if (!hasPromptedForForeground) {
                        val level = awaitPermissionRequest(JGOAppPermission.BLUETOOTH)
                        if (level.includesForegroundAccess) {
                            // Bluetooth waits on awaitEnabled, whereas location waits on
                            // awaitReady.
                            systemSettings.awaitEnabled()
                        }
                    }
                    hasPromptedForForeground = true
                }
            }
        }
    }

    companion object
}
