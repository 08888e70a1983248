/*
 * One RemoteCall class serves two listener registrations, chosen by kind. The untyped payload is
 * cast according to kind, and each branch wraps the TaskCompletionSource in a VoidResultHolder
 * before calling the zzhv client.
 */
package app.wearable;

import android.content.IntentFilter;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.internal.zzau;
import com.google.android.gms.wearable.internal.zzhv;

public final class MultiplexedRemoteCall implements RemoteCall {
    /**
     * Only 0 is singled out; every other value, negative ones included, takes the data-listener
     * branch.
     */
    public final int kind;
    public final ListenerHolder holder;
    public final IntentFilter[] filters;
    /**
     * Must be a zzau when kind is 0 and a DataClient.OnDataChangedListener otherwise, or accept
     * throws ClassCastException.
     */
    public final Object payload;

    public MultiplexedRemoteCall(Object payload, ListenerHolder holder, IntentFilter[] filters, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.holder = holder;
        this.filters = filters;
    }

    @Override // com.google.android.gms.common.api.internal.RemoteCall
    public final void accept(Object obj, Object obj2) throws RemoteException {
        // Kind 0 registers through zzw, any other kind registers a data-changed listener through zzt.
        switch (this.kind) {
            // The path argument is null here, whereas AddCapabilityListenerCall passes its own
            // path to the same zzw call.
            case 0:
                ((zzhv) obj).zzw(new VoidResultHolder((TaskCompletionSource) obj2), (zzau) this.payload, this.holder, null, this.filters);
                return;
            default:
                ((zzhv) obj).zzt(new VoidResultHolder((TaskCompletionSource) obj2), (DataClient.OnDataChangedListener) this.payload, this.holder, this.filters);
                return;
        }
    }
}
