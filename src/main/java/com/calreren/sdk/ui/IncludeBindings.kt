/*
 * Registers IncludeSceneBinding on the included-scene-instance attribute key, so that attribute
 * reaches the ScrollView through the binder's bind call.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOIncludeBox
import com.calreren.sdk.box.params.JGONodeAttributeKey

object IncludeBindings :
    (JGOViewBindings.AttributeBinder<JGOIncludeBox, ScrollView>) -> Unit {
    override fun invoke(binder: JGOViewBindings.AttributeBinder<JGOIncludeBox, ScrollView>) {
        binder.bind(
            JGONodeAttributeKey.BOX_INCLUDED_SCENE_INSTANCE,
            binding = IncludeSceneBinding,
        )
    }
}
