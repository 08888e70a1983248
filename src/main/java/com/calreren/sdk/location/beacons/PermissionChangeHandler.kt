/*
 * Reacts to access level changes by running checkPermission again, so monitoring starts or stops
 * along with location access.
 */
package com.calreren.sdk.location.beacons

import com.calreren.sdk.infra.JGOAccessLevel
import com.calreren.sdk.infra.JGOAppPermission

internal class PermissionChangeHandler(private val extension: JGOBeaconsExtension) : (Pair<JGOAppPermission, JGOAccessLevel>) -> Unit {
    override fun invoke(pair: Pair<JGOAppPermission, JGOAccessLevel>) {
        val (permission, level) = pair
        // Changes to any other permission are ignored.
        if (permission == JGOAppPermission.LOCATION) {
            extension.logger.d(JGOBeaconsExtension.TAG, AccessLevelLog(level))
            extension.checkPermission()
        }
    }
}
