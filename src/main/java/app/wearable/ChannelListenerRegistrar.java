/*
 * ChannelCallInvoker for channel listeners. It keeps the intent filters, and invokeOn passes the
 * result holder, the listener cast to ChannelApi.ChannelListener, the listener holder, a null path
 * and those filters to the client's zzw.
 */
package app.wearable;

import android.content.IntentFilter;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.wearable.ChannelApi;
import com.google.android.gms.wearable.internal.zzhv;

/**
 * Registrar for {@link ChannelApi.ChannelListener} objects.
 */
public final class ChannelListenerRegistrar implements ChannelCallInvoker {
    public final IntentFilter[] filters;

    public ChannelListenerRegistrar(IntentFilter[] filters) {
        this.filters = filters;
    }

    /**
     * A listener of the wrong type fails with ClassCastException before the remote call is made.
     */
    @Override
    public final void invokeOn(zzhv client, BaseImplementation.ResultHolder resultHolder, Object obj, ListenerHolder listenerHolder) throws RemoteException {
        client.zzw(resultHolder, (ChannelApi.ChannelListener) obj, listenerHolder, null, this.filters);
    }
}
