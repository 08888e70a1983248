/*
 * Bridges one object, payload, to many callback interfaces: each override casts payload to the
 * type that callback needs and hands the call and its arguments on to a method of that type or to
 * the given listener. Only apply() and the one-argument invoke() read kind; every other override
 * acts the same whatever kind is. A payload or argument of the wrong type fails with
 * ClassCastException at the cast. Nothing is stored beyond the two constructor values, so one
 * instance can be reused for repeated calls.
 */
package adapters

import android.database.Cursor
import android.view.Display
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.a_2
import com.google.android.exoplayer2.decoder.DecoderOutputBuffer
import com.google.android.exoplayer2.extractor.BinarySearchSeeker
import com.google.android.exoplayer2.extractor.FlacStreamMetadata
import com.google.android.exoplayer2.util.FlagSet
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper
import com.calreren.yoga.enums.YogaMeasureMode
import com.calreren.yoga.internal.Size
import com.calreren.yoga.internal.enums.YGMeasureMode
import com.calreren.yoga.YogaNode
import player.PlayerState
import video.VideoRenderer

// `kind` selects the branch taken by apply() and invoke()
class ActionAdapter(val payload: Any, val kind: Int) : SynchronizationGuard.CriticalSection<Any?>, SQLiteEventStore.a_2<Any?, Any?>, ListenerSet.IterationFinishedEvent<Any?>, ListenerSet.Event<Any?>, BinarySearchSeeker.SeekTimestampConverter, DecoderOutputBuffer.Owner<DecoderOutputBuffer>, VideoFrameReleaseHelper.DisplayHelper.Listener {

    /**
     * Returns whatever Uploader.i gives for the payload, as the result of the critical section.
     */
    override fun execute(): Any? {
        val obj = payload as Uploader
        return Uploader.i(obj)
    }

    override fun apply(obj: Any?): Any? {
        // kind 1 treats payload as a Map and passes it with the cursor to SQLiteEventStore.H; any
        // other kind, such as 0 or 2, treats payload as the store itself and calls
        // SQLiteEventStore.J. The cursor cast is nullable, so a null obj is passed through.
        when (kind) {
            1 -> {
                val map = payload as Map<*, *>
                return SQLiteEventStore.H(map, obj as Cursor?)
            }
            else -> return SQLiteEventStore.J(payload as SQLiteEventStore, obj as Cursor?)
        }
    }

    /**
     * kind is ignored here: the flag set is wrapped in Player.Events and sent together with
     * player.e to the listener's onEvents.
     */
    override fun invoke(obj: Any?, flagSet: FlagSet?) {
        val player = payload as a_2
        val listener = obj as Player.Listener
        listener.onEvents(player.e, Player.Events(flagSet))
    }

    override fun invoke(obj: Any?) {
        // kind 4 sends the playback state from a PlayerState payload; every other kind reads
        // inner.`this$0`.P and sends it to onMediaMetadataChanged.
        when (kind) {
            4 -> {
                val state = payload as PlayerState
                val listener = obj as Player.Listener
                listener.onPlaybackStateChanged(state.playbackState)
            }
            else -> {
                val inner = payload as a_2.b_2
                val listener = obj as Player.Listener
                listener.onMediaMetadataChanged(inner.`this$0`.P)
            }
        }
    }

    override fun onDefaultDisplayChanged(display: Display?) {
        VideoFrameReleaseHelper.a(payload as VideoFrameReleaseHelper, display)
    }

    /**
     * The buffer must be a VideoRenderer.OutputBuffer or null; any other subtype throws
     * ClassCastException.
     */
    override fun releaseOutputBuffer(outputBuffer: DecoderOutputBuffer?) {
        (payload as VideoRenderer).releaseOutputBuffer(outputBuffer as VideoRenderer.OutputBuffer?)
    }

    /**
     * The target time for the seeker is a FLAC sample number, computed from the timestamp in
     * microseconds by getSampleNumber.
     */
    override fun timeUsToTargetTime(timeUs: Long): Long {
        val metadata = payload as FlacStreamMetadata
        return metadata.getSampleNumber(timeUs)
    }

    /**
     * Converts each YGMeasureMode to a YogaMeasureMode through its int value and asks the node's
     * own measure function for the size. Both modes must be non-null, since !! throws
     * NullPointerException on null.
     */
    fun measure(width: Float, widthMode: YGMeasureMode?, height: Float, heightMode: YGMeasureMode?): Size {
        val yogaNode = payload as YogaNode
        val yaValue = widthMode!!.value
        val mValue = heightMode!!.value
        val measureFunction = yogaNode.measureFunction ?: throw RuntimeException("Measure function isn't defined!")
        // A null Size from the measure function also throws NullPointerException through !!.
        return measureFunction.measure(yogaNode, width, YogaMeasureMode.Companion.fromIntValue(yaValue), height, YogaMeasureMode.Companion.fromIntValue(mValue))!!
    }
}
