/*
 * ChannelCallInvoker for data listeners. It keeps the intent filters, and invokeOn passes the
 * result holder, the listener cast to DataApi.DataListener, the listener holder and the filters to
 * the client's zzt.
 */
package app.wearable;

import android.content.IntentFilter;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.internal.zzhv;

/**
 * Registrar for {@link DataApi.DataListener} objects.
 */
public final class DataListenerRegistrar implements ChannelCallInvoker {
    public final IntentFilter[] filters;

    public DataListenerRegistrar(IntentFilter[] filters) {
        this.filters = filters;
    }

    /**
     * Unlike ChannelListenerRegistrar, no path argument is passed, and a wrong listener type
     * throws ClassCastException.
     */
    @Override
    public final void invokeOn(zzhv client, BaseImplementation.ResultHolder resultHolder, Object obj, ListenerHolder listenerHolder) throws RemoteException {
        client.zzt(resultHolder, (DataApi.DataListener) obj, listenerHolder, this.filters);
    }
}
