/*
 * Wearable call that deletes data items matching a URI and flags. doExecute calls the service's
 * zzh with a DeleteDataItemsResultHolder that wraps this operation, and that holder later delivers
 * the zzch result.
 */
package app.wearable;

import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.internal.zzch;
import com.google.android.gms.wearable.internal.zzhv;

public final class DeleteDataItemsOperation extends WearableOperation {
    public final Uri uri;
    public final int flags;

    public DeleteDataItemsOperation(GoogleApiClient googleApi, Uri uri, int flags) {
        super(googleApi);
        this.uri = uri;
        this.flags = flags;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzhv) client).getService().zzh(new DeleteDataItemsResultHolder(this), this.uri, this.flags);
    }

    /**
     * When the call cannot run, the result is a zzch carrying the failure status and 0 as its
     * second value.
     */
    @Override
    public final Result createFailedResult(Status status) {
        return new zzch(status, 0);
    }
}
