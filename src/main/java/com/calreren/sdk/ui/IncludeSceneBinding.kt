/*
 * When the include box has a loaded scene, this hands the scene's root visual node to the
 * ScrollView as a view model and logs how long the scene took to load. With no scene it does
 * nothing.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOIncludeBox
import com.calreren.sdk.box.params.SceneData2
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.util.JGOStringUtils

object IncludeSceneBinding : (ScrollView, JGOIncludeBox) -> Unit {
    override fun invoke(
        view: ScrollView,
        linkedBox: JGOIncludeBox,
    ) {
        linkedBox.scene?.let { scene ->
            val box = scene.rootBox.asVisualNode()!!
            view.setOnScroll(JGOIncludeSceneViewModel(box, scene.templateId, linkedBox.transition))

            val end = scene.context.timeSource.currentTimeMillis()
            // Milliseconds since loadStartTime are converted to seconds; for example, 2500 ms
            // gives 2.5, which is logged as 2.50.
            val duration = (end - scene.loadStartTime) / 1000f

            scene.context.report.logInfoWithEntries(
                JGOReportEventType.DEBUG_LOCAL_SCENE_LOAD,
                "load time for ${SceneData2(scene.templateId, scene.contentId, linkedBox.transition, null)}: ${
                    JGOStringUtils.formatFloat(duration, 2)
                } secs (local_nav)",
                hashMapOf("duration" to JGOStringUtils.formatFloat(duration, 2)),
            )
        }
    }
}
