/*
 * Callback that writes an edited string into a box attribute under the attribute's key, then
 * signals Update.DATA on the shared update flow.
 */
package com.calreren.sdk.inspector

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.inspector.JGOAppInspector.Update
import kotlinx.coroutines.flow.MutableSharedFlow

class FormatAttributeLambda(
    private val `$box`: JGOBox,
    private val `$attr`: JGONodeAttribute<*, *>,
    private val `$boxUpdates`: MutableSharedFlow<Update>
) : (String) -> Unit {
  override fun invoke(it: String) {
    `$box`.onAttributeChanged(`$attr`.key, it)
    // tryEmit never suspends, as this non-suspending invoke requires.
    `$boxUpdates`.tryEmit(Update.DATA)
  }
}
