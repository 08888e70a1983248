/*
 * Registers a DataApi.DataListener by passing this operation and the listener to the client's zzx.
 * Unlike RegisterChannelListenerOperation, it keeps the listener after the call and does not check
 * it for null.
 */
package app.wearable;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.internal.zzhv;

/**
 * WearableOperation that is used to register a listener for data events.
 */
public final class RegisterDataListenerOperation extends WearableOperation {
    public final DataApi.DataListener listener;

    public RegisterDataListenerOperation(GoogleApiClient googleApi, DataApi.DataListener listener) {
        super(googleApi);
        this.listener = listener;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzhv) client).zzx(this, this.listener);
    }

    /**
     * Status implements Result, so the bare failure status is returned as the result.
     */
    @Override
    public final Result createFailedResult(Status status) {
        return status;
    }
}
