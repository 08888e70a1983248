/*
 * Registers a MessageApi.MessageListener with IntentFilters through a WearableOperation. The
 * constructor rejects nulls. doExecute passes all three values to zzhv.zzu, with this operation
 * receiving the outcome, and then clears the fields. createFailedResult also clears them and
 * returns the Status.
 */
package app.wearable;

import android.content.IntentFilter;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.internal.zzhv;

public final class RegisterMessageListenerOperation extends WearableOperation {
    /**
     * These fields are not final because both outcomes set them to null to drop the references. Do
     * not read them after either outcome has run.
     */
    public ListenerHolder<MessageApi.MessageListener> holder;
    public IntentFilter[] intentFilters;
    public MessageApi.MessageListener listener;

    public RegisterMessageListenerOperation(GoogleApiClient client, MessageApi.MessageListener listener, ListenerHolder holder, IntentFilter[] intentFilters) {
        super(client);
        // checkNotNull throws on a null argument, so an operation is never built with a missing
        // listener, holder or filter array.
        this.listener = Preconditions.checkNotNull(listener);
        this.holder = Preconditions.checkNotNull(holder);
        this.intentFilters = Preconditions.checkNotNull(intentFilters);
    }

    @Override
    public final Result createFailedResult(Status status) {
        // The references are dropped on failure as well, so a failed registration does not keep
        // the listener alive.
        this.listener = null;
        this.holder = null;
        this.intentFilters = null;
        return status;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzhv) client).zzu(this, this.listener, this.holder, this.intentFilters);
        // The service now holds the registration; drop the local references.
        this.listener = null;
        this.holder = null;
        this.intentFilters = null;
    }
}
