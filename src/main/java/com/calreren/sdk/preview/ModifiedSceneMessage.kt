/*
 * Builds the log text for a modified preview only when invoked.
 */
package com.calreren.sdk.preview

import com.calreren.sdk.box.JGOSceneId

class ModifiedSceneMessage(private val templateId: JGOSceneId) : () -> String {
    override fun invoke(): String = "Scene $templateId preview modified"
}
