/*
 * Delivers one capability-change payload to a CapabilityApi.CapabilityListener when the
 * ListenerHolder runs it. onNotifyListenerFailed does nothing because nothing needs releasing.
 */
package app.wearable;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.internal.zzag;

public final class CapabilityChangedNotifier implements ListenerHolder.Notifier {
    public final zzag info;

    public final void onNotifyListenerFailed() {
    }

    /**
     * The holder passes its listener as Object, so a listener of another type throws
     * ClassCastException.
     */
    public final void notifyListener(Object obj) {
        ((CapabilityApi.CapabilityListener) obj).onCapabilityChanged(this.info);
    }

    public CapabilityChangedNotifier(zzag info) {
        this.info = info;
    }
}
