/*
 * Hands a stored channel event to a ChannelApi.ChannelListener. notifyListener casts the holder's
 * listener and lets the event's zza dispatch to it, and a failed notification needs no cleanup.
 */
package app.wearable;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.wearable.ChannelApi;
import com.google.android.gms.wearable.internal.zzax;

/**
 * Events notifier for {@link ChannelApi.ChannelListener} objects.
 */
public final class ChannelEventsNotifier implements ListenerHolder.Notifier {
    public final zzax channelEvent;

    public final void onNotifyListenerFailed() {
    }

    /**
     * A listener that is not a ChannelApi.ChannelListener throws ClassCastException here.
     */
    public final void notifyListener(Object obj) {
        this.channelEvent.zza((ChannelApi.ChannelListener) obj);
    }

    public ChannelEventsNotifier(zzax channelEvent) {
        this.channelEvent = channelEvent;
    }
}
