/*
 * A RemoteCall that registers a MessageClient.OnMessageReceivedListener. accept wraps the
 * TaskCompletionSource in a VoidResultHolder and passes it to zzhv.zzu together with the listener,
 * the ListenerHolder and the IntentFilter array.
 */
package app.wearable;

import android.content.IntentFilter;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.internal.zzhv;

public final class RegisterMessageListenerCall implements RemoteCall {
    /**
     * All three fields are typed Object and cast only in accept. A value of the wrong type
     * therefore fails there with a ClassCastException, not when the object is built.
     */
    public final Object holder;
    public final Object intentFilters;
    public final Object listener;

    public RegisterMessageListenerCall(Object onMessageReceivedListener, Object listenerHolder, Object intentFilters) {
        this.listener = onMessageReceivedListener;
        this.holder = listenerHolder;
        this.intentFilters = intentFilters;
    }

    @Override
    public final void accept(Object client, Object taskCompletionSource) throws RemoteException {
        ((zzhv) client).zzu(new VoidResultHolder((TaskCompletionSource) taskCompletionSource), (MessageClient.OnMessageReceivedListener) this.listener, (ListenerHolder) this.holder, (IntentFilter[]) this.intentFilters);
    }
}
