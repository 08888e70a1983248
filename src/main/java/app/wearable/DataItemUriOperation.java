package app.wearable;

import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.internal.zzbi;
import com.google.android.gms.wearable.internal.zzhv;

/**
 * Sends one URI request to the service with deep passed straight through. The channel token is
 * read at execute time, not at construction.
 */
public final class DataItemUriOperation extends WearableOperation {
    public final zzbi dataItem;
    public final boolean deep;
    public final Uri uri;

    public DataItemUriOperation(zzbi dataItem, GoogleApiClient googleApiClient, Uri uri, boolean deep) {
        super(googleApiClient);
        this.dataItem = dataItem;
        this.uri = uri;
        this.deep = deep;
    }

    @Override
    public final Result createFailedResult(Status status) {
        // Success and failure share the plain Status type.
        return status;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzhv) client).zzr(this, this.dataItem.zza(), this.uri, this.deep);
    }
}
