/*
 * Registers a MessageApi.MessageListener through a WearableOperation. doExecute casts the client
 * to zzhv and calls zzy with this operation and the listener, so this operation also receives the
 * outcome.
 */
package app.wearable;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.internal.zzhv;

public final class AddMessageListenerOperation extends WearableOperation {
    public final MessageApi.MessageListener listener;

    public AddMessageListenerOperation(GoogleApiClient client, MessageApi.MessageListener listener) {
        super(client);
        this.listener = listener;
    }

    /**
     * On failure the Status itself is the Result, because Status implements Result.
     */
    @Override
    public final Result createFailedResult(Status status) {
        return status;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzhv) client).zzy(this, this.listener);
    }
}
