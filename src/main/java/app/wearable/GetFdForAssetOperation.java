/*
 * Requests a file descriptor for an Asset by passing this operation itself and the asset to the
 * client's zzq, so the client completes this operation directly.
 */
package app.wearable;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.internal.zzci;
import com.google.android.gms.wearable.internal.zzhv;

/**
 * Operation that is used to get an FD for an asset.
 */
public final class GetFdForAssetOperation extends WearableOperation {
    public final Asset asset;

    public GetFdForAssetOperation(GoogleApiClient googleApi, Asset asset) {
        super(googleApi);
        this.asset = asset;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzhv) client).zzq(this, this.asset);
    }

    /**
     * A failure yields a zzci with the status and a null second value.
     */
    @Override
    public final Result createFailedResult(Status status) {
        return new zzci(status, null);
    }
}
