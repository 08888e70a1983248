/*
 * Asks the zzeu service for connected nodes through zzm. A ConnectedNodesCallback wraps this
 * operation, so the answer is delivered back through it.
 */
package app.wearable;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.internal.zzeu;
import com.google.android.gms.wearable.internal.zzfn;
import com.google.android.gms.wearable.internal.zzhv;

import java.util.ArrayList;

public final class GetConnectedNodesOperation extends WearableOperation {
    public GetConnectedNodesOperation(GoogleApiClient client) {
        super(client);
    }

    @Override
    public final Result createFailedResult(Status status) {
        // A failure still yields an empty list rather than null, so callers can iterate the nodes
        // without a null check.
        return new zzfn(status, new ArrayList<>());
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzeu) ((zzhv) client).getService()).zzm(new ConnectedNodesCallback(this));
    }
}
