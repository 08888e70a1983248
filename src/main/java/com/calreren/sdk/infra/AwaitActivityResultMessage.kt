/*
 * Produces, when invoked, a message string naming the launcher lambda passed to
 * awaitActivityResult.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.android.ui.JGOMainActivity

private class AwaitActivityResultMessage(
    private val launchActivityForResult: (activity: JGOMainActivity) -> Unit
) : () -> String {
    override fun invoke(): String = "awaitActivityResult($launchActivityForResult)"
}
