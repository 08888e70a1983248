/*
 * Registers a ChannelApi.ChannelListener, optionally limited by a path, by handing this operation,
 * the listener and the path to the client's zzA. The listener field is cleared after doExecute and
 * in createFailedResult, so the operation drops its reference once it has run or failed.
 */
package app.wearable;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.wearable.ChannelApi;
import com.google.android.gms.wearable.internal.zzhv;

import javax.annotation.Nullable;

/**
 * WearableOperation that is used to register a listener for channel events.
 */
public final class RegisterChannelListenerOperation extends WearableOperation {
    public ChannelApi.ChannelListener listener;
    public final String path;

    public RegisterChannelListenerOperation(GoogleApiClient googleApi, ChannelApi.ChannelListener listener, @Nullable String path) {
        super(googleApi);
        // A null listener is rejected at construction time rather than when the call executes.
        this.listener = Preconditions.checkNotNull(listener);
        this.path = path;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzhv) client).zzA(this, this.listener, this.path);
        // After this line a second doExecute would pass a null listener, so the operation cannot
        // be run again with the same listener.
        this.listener = null;
    }

    @Override
    public final Result createFailedResult(Status status) {
        this.listener = null;
        // Status itself implements Result, so the failure status serves as the whole result.
        return status;
    }
}
