/*
 * Builds the log text for an unchanged, ignored preview only when invoked.
 */
package com.calreren.sdk.preview

import com.calreren.sdk.box.JGOSceneId

class UnchangedSceneMessage(private val templateId: JGOSceneId) : () -> String {
    override fun invoke(): String = "Scene $templateId unchanged, ignoring"
}
