package app.wearable;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.wearable.internal.zzhv;

/**
 * Registers a listener on the wearable client once the client, holder and listener are known.
 */
public interface ChannelCallInvoker {
    void invokeOn(zzhv client, BaseImplementation.ResultHolder resultHolder, Object listener, ListenerHolder listenerHolder) throws RemoteException;
}
