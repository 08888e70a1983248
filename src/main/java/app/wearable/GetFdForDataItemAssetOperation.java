/*
 * Requests a file descriptor for a data item's asset, going through the same client zzq path as
 * plain assets. A failure yields a zzci with the status and a null second value.
 */
package app.wearable;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.internal.zzci;
import com.google.android.gms.wearable.internal.zzhv;

/**
 * Operation that is used to get an FD for an asset belonging to a data item.
 */
public final class GetFdForDataItemAssetOperation extends WearableOperation {
    public final DataItemAsset asset;

    public GetFdForDataItemAssetOperation(GoogleApiClient googleApi, DataItemAsset asset) {
        super(googleApi);
        this.asset = asset;
    }

    /**
     * The DataItemAsset is first turned into an Asset reference by its id through
     * Asset.createFromRef, because zzq receives an Asset.
     */
    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzhv) client).zzq(this, Asset.createFromRef(this.asset.getId()));
    }

    @Override
    public final Result createFailedResult(Status status) {
        return new zzci(status, null);
    }
}
