/*
 * Lets one payload serve as a critical section, a cursor-mapping function, a player listener event
 * and a Graph API callback, casting payload to whatever each call needs. Only invoke() reads kind.
 */
package adapters

import android.database.Cursor
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.util.ListenerSet
import org.json.JSONObject

// `kind` selects which listener event invoke() forwards
class EventAdapter(val payload: Any, val kind: Int) : SynchronizationGuard.CriticalSection<Any?>, SQLiteEventStore.a_2<Any?, Any?>, ListenerSet.Event<Any?>, GraphRequest.GraphJSONObjectCallback {

    /**
     * Returns whatever WorkInitializer.a gives for the payload, as the result of the critical
     * section.
     */
    override fun execute(): Any? {
        val obj = payload as WorkInitializer
        return WorkInitializer.a(obj)
    }

    /**
     * Independent of kind: always treats payload as the SQLiteEventStore and passes the cursor,
     * possibly null, to SQLiteEventStore.r.
     */
    override fun apply(obj: Any?): Any? {
        return SQLiteEventStore.r(payload as SQLiteEventStore, obj as Cursor?)
    }

    /**
     * kind 2 needs an AudioAttributes payload; any other kind, including 0, assumes a DeviceInfo
     * payload, so a mismatch throws ClassCastException.
     */
    override fun invoke(obj: Any?) {
        when (kind) {
            2 -> {
                val attributes = payload as AudioAttributes
                val listener = obj as Player.Listener
                listener.onAudioAttributesChanged(attributes)
            }
            else -> {
                val deviceInfo = payload as DeviceInfo
                val listener = obj as Player.Listener
                listener.onDeviceInfoChanged(deviceInfo)
            }
        }
    }

    /**
     * Neither argument nor payload is read.
     */
    override fun onCompleted(jsonObject: JSONObject?, response: GraphResponse?) {
        // the result is not used
    }
}
