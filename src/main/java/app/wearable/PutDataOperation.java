/*
 * Submits a PutDataRequest by casting the client to zzhv and calling zzp with this operation,
 * which then receives the outcome.
 */
package app.wearable;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.internal.zzcg;
import com.google.android.gms.wearable.internal.zzhv;

public final class PutDataOperation extends WearableOperation {
    public final PutDataRequest request;

    public PutDataOperation(GoogleApiClient client, PutDataRequest request) {
        super(client);
        this.request = request;
    }

    @Override
    public final Result createFailedResult(Status status) {
        // A failure result is a zzcg with the Status and a null data item, so callers must check
        // the status before reading the item.
        return new zzcg(status, null);
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzhv) client).zzp(this, this.request);
    }
}
