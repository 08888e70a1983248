/*
 * Packages the arguments of a listener registration so they can be replayed as a RemoteCall. When
 * accept runs, it gets the zzhv client and a TaskCompletionSource, wraps the source in a
 * VoidResultHolder, and passes target, holder, path and filters to the client's zzw.
 */
package app.wearable;

import android.content.IntentFilter;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.wearable.internal.zzau;
import com.google.android.gms.wearable.internal.zzhv;

public final class AddCapabilityListenerCall implements RemoteCall {
    public final String path;
    public final IntentFilter[] filters;
    public final zzau target;
    public final ListenerHolder holder;

    public AddCapabilityListenerCall(zzau target, ListenerHolder listenerHolder, String path, IntentFilter[] filters) {
        this.target = target;
        this.holder = listenerHolder;
        this.path = path;
        this.filters = filters;
    }

    /**
     * The task completes with null on status 0 or 4001 and fails with an ApiException on any other
     * status, as VoidResultHolder decides.
     */
    @Override // com.google.android.gms.common.api.internal.RemoteCall
    public final void accept(Object obj, Object obj2) throws RemoteException {
        ((zzhv) obj).zzw(new VoidResultHolder((TaskCompletionSource) obj2), this.target, this.holder, this.path, this.filters);
    }
}
