/*
 * Forwards callbacks from the data transport guard, ExoPlayer listener sets, a requirements
 * watcher and a Play services task to the object held in payload, casting it per call. Only
 * invoke() reads kind, choosing among four listener events; every other override always uses the
 * same payload type, so a payload that does not match the callback being called throws
 * ClassCastException.
 */
package adapters

import callbacks.BindingBlock
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.a_2
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.scheduler.RequirementsWatcher
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.gms.tasks.OnSuccessListener
import player.PlayerState

// `kind` selects which listener event invoke() forwards
class ListenerAdapter(val payload: Any, val kind: Int) : SynchronizationGuard.CriticalSection<Any?>, ListenerSet.Event<Any?>, RequirementsWatcher.Listener, OnSuccessListener<Any?> {

    /**
     * Runs inside the guard's critical section and returns the metrics loaded from the store.
     */
    override fun execute(): Any? {
        return (payload as ClientHealthMetricsStore).loadClientMetrics()
    }

    /**
     * kind 1 reports play-when-ready and playback state from a PlayerState, 2 passes the a_2
     * payload's O field to onAvailableCommandsChanged, 3 sends a CueGroup; any other kind, for
     * example 0 or 5, treats target as an AnalyticsListener rather than a Player.Listener.
     */
    override fun invoke(target: Any?) {
        when (kind) {
            1 -> {
                val obj = payload as PlayerState
                val listener = target as Player.Listener
                listener.onPlayerStateChanged(obj.playWhenReady, obj.playbackState)
            }
            2 -> {
                val obj = payload as a_2
                val listener = target as Player.Listener
                listener.onAvailableCommandsChanged(obj.O)
            }
            3 -> {
                val obj = payload as CueGroup
                val listener = target as Player.Listener
                listener.onCues(obj)
            }
            else -> {
                // Here payload must be an EventTime, and both values go to
                // DefaultAnalyticsCollector.j0 in that order.
                val eventTime = payload as AnalyticsListener.EventTime
                val analyticsListener = target as AnalyticsListener
                DefaultAnalyticsCollector.j0(eventTime, analyticsListener)
            }
        }
    }

    /**
     * The watcher and its new requirement state i are handed unchanged to DownloadManager.a
     * together with the payload manager.
     */
    override fun onRequirementsStateChanged(requirementsWatcher: RequirementsWatcher?, i: Int) {
        val obj = payload as DownloadManager
        DownloadManager.a(obj, requirementsWatcher, i)
    }

    /**
     * The task's result, possibly null, is passed straight into the BindingBlock.
     */
    override fun onSuccess(obj: Any?) {
        (payload as BindingBlock).invoke(obj)
    }
}
