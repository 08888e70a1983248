/*
 * Fetches the data items matching a URI by sending the URI and flags to the service's zzg,
 * together with a DataItemBufferCallback bound to this operation.
 */
package app.wearable;

import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.internal.zzhv;

/**
 * Get all the DataItems that match the URI.
 */
public final class GetDataItemsOperation extends WearableOperation {
    public final Uri uri;
    public final int flags;

    public GetDataItemsOperation(GoogleApiClient googleApi, Uri uri, int flags) {
        super(googleApi);
        this.uri = uri;
        this.flags = flags;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzhv) client).getService().zzg(new DataItemBufferCallback(this), this.uri, this.flags);
    }

    /**
     * A failure still yields a DataItemBuffer, backed by an empty DataHolder that carries the
     * failure's status code, so callers get an empty buffer instead of null. It should be released
     * like a successful one.
     */
    @Override
    public final Result createFailedResult(Status status) {
        return new DataItemBuffer(DataHolder.empty(status.getStatusCode()));
    }
}
