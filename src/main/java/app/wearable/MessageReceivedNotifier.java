/*
 * Delivers one received-message payload to a MessageApi.MessageListener when the ListenerHolder
 * runs it. A failed notification needs no cleanup.
 */
package app.wearable;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.internal.zzfj;

public final class MessageReceivedNotifier implements ListenerHolder.Notifier {
    public final zzfj event;

    public final void onNotifyListenerFailed() {
    }

    public final void notifyListener(Object obj) {
        ((MessageApi.MessageListener) obj).onMessageReceived(this.event);
    }

    public MessageReceivedNotifier(zzfj event) {
        this.event = event;
    }
}
