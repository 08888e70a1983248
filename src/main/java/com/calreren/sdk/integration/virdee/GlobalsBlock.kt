/*
 * Wraps a JGOVirdeeExtension as a callable over SceneGlobals; its invoke body runs no statements.
 */
package com.calreren.sdk.integration.virdee

import com.calreren.sdk.box.SceneGlobals

private class GlobalsBlock(
    private val extension: JGOVirdeeExtension,
) : (SceneGlobals) -> Unit {
    override fun invoke(globals: SceneGlobals) {
    }
}
