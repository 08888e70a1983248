/*
 * On every activity state event, re-reads the access level of each JGOAppPermission from the
 * prompts and reports it to the app permissions. It then resumes any coroutine that is waiting on
 * a permission prompt and clears that pending continuation.
 */
package com.calreren.sdk.android.ui

import com.calreren.sdk.infra.JGOAndroidPermissionPrompts
import com.calreren.sdk.infra.JGOAndroidActivityInteractor
import com.calreren.sdk.infra.JGOAppPermission
import com.calreren.sdk.infra.JGOAppPermissions
import com.calreren.sdk.util.observeEach

class PermissionInteractor(perms: JGOAppPermissions, permissionPrompts: JGOAndroidPermissionPrompts, activityInteractor: JGOAndroidActivityInteractor) {
    val appPermissions: JGOAppPermissions
    val permissionPrompts: JGOAndroidPermissionPrompts

    init {
        this.appPermissions = perms
        this.permissionPrompts = permissionPrompts
        // The observer is registered once per interactor, at construction, and stays active for
        // the interactor's lifetime.
        activityInteractor.stateEvents.observeEach { updatePermissions() }
    }

    fun updatePermissions() {
        for (permission in JGOAppPermission.values()) {
            this.appPermissions.onPermissionChanged(permission, this.permissionPrompts.accessLevelFor(permission))
        }
        val continuation = this.permissionPrompts.pendingContinuation
        if (continuation != null) {
            continuation.resumeWith(Result.success(Unit))
        }
        // Clearing after resuming stops a later state event from resuming the same continuation a
        // second time.
        this.permissionPrompts.pendingContinuation = null
    }
}
