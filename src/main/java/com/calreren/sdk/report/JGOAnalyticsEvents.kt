/*
 * Turns session events and root scene state changes into ReportEvent values on one shared subject.
 * Each session event emits a Login. A background collector maps splash state to a Splash screen
 * view and scene state to a Scene screen view.
 */
package com.calreren.sdk.report

import com.calreren.sdk.infra.JGOSceneRoot
import com.calreren.sdk.infra.JGOSession
import com.calreren.sdk.ui.RootSceneViewModel
import com.calreren.sdk.ui.JGOSplash
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.Subject
import com.calreren.sdk.util.observeEach

class JGOAnalyticsEvents(
    session: JGOSession,
    root: JGOSceneRoot,
    executor: JGOExecutor
) {
    val analyticsEvents = Subject<ReportEvent>()

    init {
        session.sessionEventsView.observeEach {
            analyticsEvents.emit(ReportEvent.Login())
        }
        executor.launchInBackground {
            root.stateFlow.collect {
                when (it) {
                    is JGOSplash -> {
                        analyticsEvents.emit(ReportEvent.ScreenView("Splash", "Splash"))
                    }
                    is RootSceneViewModel -> {
                        val view = root.currentScene
                        // Prefers the current scene's template name and falls back to the state's
                        // template id when no scene or template is present.
                        val title: String = view?.template?.name ?: it.templateId.value
                        analyticsEvents.emit(ReportEvent.ScreenView(title, "Scene"))
                    }
                    else -> {}
                }
            }
        }
    }
}
