/*
 * Holds a path and an IntentFilter array for registering a ChannelApi.ChannelListener. invokeOn
 * passes them, with the result holder and ListenerHolder, to zzhv.zzw and casts the untyped
 * listener on the way.
 */
package app.wearable;

import android.content.IntentFilter;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.wearable.ChannelApi;
import com.google.android.gms.wearable.internal.zzhv;

public final class ChannelListenerRegistration implements ChannelCallInvoker {
    public final IntentFilter[] intentFilters;
    public final String path;

    public ChannelListenerRegistration(IntentFilter[] intentFilters, String path) {
        this.path = path;
        this.intentFilters = intentFilters;
    }

    @Override
    public final void invokeOn(zzhv client, BaseImplementation.ResultHolder resultHolder, Object listener, ListenerHolder listenerHolder) throws RemoteException {
        // The cast throws ClassCastException if the listener is not a ChannelApi.ChannelListener.
        client.zzw(resultHolder, (ChannelApi.ChannelListener) listener, listenerHolder, this.path, this.intentFilters);
    }
}
