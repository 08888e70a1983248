/*
 * Asks the zzeu service for the local node through zzl. A GetLocalNodeCallback wraps this
 * operation, so the answer returns through it.
 */
package app.wearable;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.internal.zzeu;
import com.google.android.gms.wearable.internal.zzfo;
import com.google.android.gms.wearable.internal.zzhv;

public final class GetLocalNodeOperation extends WearableOperation {
    public GetLocalNodeOperation(GoogleApiClient client) {
        super(client);
    }

    @Override
    public final Result createFailedResult(Status status) {
        // On failure the zzfo result carries the Status and a null node, so callers must check the
        // status before using the node.
        return new zzfo(status, null);
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzeu) ((zzhv) client).getService()).zzl(new GetLocalNodeCallback(this));
    }
}
